package unnamed;

public class SplashThread extends Thread {

    private final PlayCanvas p;

    public SplashThread(PlayCanvas pc){
        p = pc;
    }

    /**
     * Waits 1400 ms, then moves the canvas into state 5.
     */
    public void run() {
        PlayCanvas.setDelay(p,1400);
        PlayCanvas.setState(5);
        PlayCanvas.finish(p);
    }
}
