/*
 * Loops forever: sleeps 2 * 1000 on the environment's time source, then asks the application from
 * the config to check replicas, logging at trace when that returns true and at debug otherwise. An
 * interrupted sleep is only logged, and the loop goes on.
 */
package org.mitatra.jp2pwiki.p2p.pastry;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;

/**
 * check replicas.
 */
public class CheckReplicasThread implements Runnable {

    /** logger. */
    static Logger logger = Logger.getLogger(CheckReplicasThread.class);

    /** reference to the config object. */
    private final Config config;

    /**
     * constructor.
     * @param config reference to the config object
     */
    public CheckReplicasThread(final Config config) {
        this.config = config;
        // The logger is static, so this level applies to every instance of the class.
        logger.setLevel(config.getLogLevel());
    }

    @Override
    public void run() {
        logger.debug("Check Replicas Thread started ... ");
        boolean run = true;
        while (run) {
            try {
                // The sleep comes first, so the first check runs only after one full wait.
                config.getEnv().getTimeSource().sleep(2 * 1000);
                if (config.getMyApplication().checkReplicas()) {
                    logger.trace("all ok");
                } else {
                    logger.debug("Updating replicas");
                }
            } catch (InterruptedException e) {
                logger.warn("InterruptedException caught", e);
            }
        }
    }
}
