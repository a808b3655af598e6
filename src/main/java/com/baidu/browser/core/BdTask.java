package com.baidu.browser.core;

/**
 * A piece of work run once on its own background thread.
 */
public abstract class BdTask {
    private final String mName;

    public BdTask(String name) {
        mName = name;
    }

    protected abstract String doInBackground(String... params);

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Called with no params, so implementations get an empty array; the returned
                // string is discarded.
                doInBackground();
            }
        });
        // A null name keeps the default thread name.
        if (mName != null) {
            thread.setName(mName);
        }
        thread.start();
    }
}
