package org.mitatra.jp2pwiki.p2p.pastry;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;

/**
 * Thread for sending messages. Takes care that only a given number of
 * messages are routed over the pastry network per round.
 */
public class ProcessMsgQueueThread implements Runnable {

    static Logger logger = Logger.getLogger(ProcessMsgQueueThread.class);

    private Config config;

    public ProcessMsgQueueThread(Config config) {
        this.config = config;
        
        // The logger is static, so the most recently constructed instance sets the level for all
        // of them.
        logger.setLevel(config.getLogLevel());
    }

    @Override
    public void run() {

        logger.debug("Process Message Queue Thread started ... ");

        boolean run = true;

        // run is set to false when the thread is interrupted, which ends the loop.
        while (run) {

            try {
                
                // Waits 25 ms between rounds. An interrupt is logged below and ends the loop.
                config.getEnv().getTimeSource().sleep(25L);

                // clean up incoming msg pool, so that "old" entries
                // are cleared
                config.getMyApplication().cleanUpIncomingPool();

                Vector<MsgPoolEntry> outgoing = config.getMyApplication()
                        .getOutgoingMsgPool();
                Vector<MsgPoolEntry> processed = new Vector<MsgPoolEntry>();

                int counter = 0;
                // Holding the pool's lock for the whole pass keeps other threads from changing the
                // Vector while it is iterated.
                synchronized (outgoing) {
                    Iterator<MsgPoolEntry> iter = outgoing.iterator();

                    // Checks at most 25 entries per round, and skipped index additions count too.
                    // With 30 entries, the last 5 wait for the next round.
                    while (iter.hasNext() && counter < 25) {

                        counter++;

                        MsgPoolEntry entry = iter.next();

                        // index entry additions are not routed here
                        if (entry.getMsg().getType() != MyAbstractMessage.FTS_ADD_INDEX_ENTRY) {
                            config.getMyApplication().routeMyMsg(entry.getMsg());
                            processed.add(entry);

                            try {
                                // Leaves 2 ms between routed messages. With 25 routes that adds 50
                                // ms per round, all while the lock is held.
                                config.getEnv().getTimeSource().sleep(2L);
                            } catch (InterruptedException e) {
                                logger.warn("InterruptedException caught", e);
                                run = false;
                            }
                        }
                    }

                    // Removal happens only after iterating, because removing during iteration
                    // would invalidate the iterator. Index additions are never removed here.
                    Iterator<MsgPoolEntry> iter1 = processed.iterator();
                    while (iter1.hasNext()) {
                        MsgPoolEntry e = iter1.next();
                        if (outgoing.contains(e)) {
                            outgoing.remove(e);
                        }
                    }

                }
            } catch (InterruptedException e) {
                logger.warn("InterruptedException caught", e);
                run = false;
            }
        }
    }
}
