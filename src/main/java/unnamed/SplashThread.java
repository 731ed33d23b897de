package unnamed;

public class SplashThread extends Thread {

    private final PlayCanvas p;

    public SplashThread(PlayCanvas pc){
        p = pc;
    }

    /**
     * Waits 1400 ms, then moves the canvas to the title screen.
     */
    public void run() {
        PlayCanvas.delay(p,1400);
        PlayCanvas.setState(PlayCanvas.TITLE);
        PlayCanvas.finish(p);
    }
}
