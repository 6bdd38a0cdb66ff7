package org.mitatra.jp2pwiki.fts;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

/**
 *
 * Thread used to process FTS related messages in the background.
 *
 */
public class ProcessFTSQueueThread implements Runnable {
    /**
     * Logger for this class.
     */
    static Logger logger = Logger.getLogger(ProcessFTSQueueThread.class);
    /**
     * Stores configuration settings for this node.
     */
    private Config config = null;

    /**
     * Constructor for this thread. Set references to
     * central configuration-objects.
     *
     * @param config Object storing all relevant configuration settings.
     */
    public ProcessFTSQueueThread(Config config) {
        this.config = config;
        logger.setLevel(config.getLogLevel());
    }

    /**
     * Periodically routes queued FTS messages from the outgoing message pool.
     * The process-routine has the following structure:
     * while (true) {
     *  - sleep 1.5 sec;
     *  - for up to 25 queued messages {
     *   - route message if it is of FTS type (15)
     *   - sleep 0.05 sec
     *  - }
     *  - remove routed messages from the pool
     * }
     */
    public void run() {
        logger.debug("Process FTS Queue Thread started ... ");

        boolean run = true;

        // run is never set to false and interrupts are only logged, so this loop does not end.
        while (run) {
            // sleep 1.5 sec
            try {
                config.getEnv().getTimeSource().sleep(1500);

                Vector<MsgPoolEntry> outgoing = config.getMyApplication().getOutgoingMsgPool();
                Vector<MsgPoolEntry> processed = new Vector<MsgPoolEntry>();

                int counter = 0;
                // The pool's lock is held for the whole pass, including the 50 ms pauses, so
                // threads adding to the Vector wait; 25 routed messages block it for about 1.25 s.
                synchronized (outgoing) {
                    Iterator<MsgPoolEntry> iter = outgoing.iterator();
                    // counter counts every inspected entry, not only routed ones, so each pass
                    // looks at no more than the first 25 entries of the pool.
                    while (iter.hasNext() && (counter < 25)) {
                        counter = counter + 1;
                        MsgPoolEntry entry = iter.next();
                        if (entry.getMsg().getType() == MyAbstractMessage.FTS_ADD_INDEX_ENTRY) {
                            config.getMyApplication().routeMyMsg(entry.getMsg());
                            processed.add(entry);
                            // sleep 50 msec
                            try {
                                config.getEnv().getTimeSource().sleep(50);
                            } catch (InterruptedException ex) {
                                logger.warn("InterruptedException caught", ex);
                            }
                        }
                    }
                    // Routed entries are removed only after iteration, because removing from the
                    // Vector while its iterator is in use would throw
                    // ConcurrentModificationException.
                    Iterator<MsgPoolEntry> iter1 = processed.iterator();
                    while (iter1.hasNext()) {
                        MsgPoolEntry entry = iter1.next();
                        if (outgoing.contains(entry)) {
                            outgoing.remove(entry);
                        }
                    }
                }

            } catch (InterruptedException ex) {
                logger.warn("InterruptedException caught", ex);
            }
        }
    }
}
