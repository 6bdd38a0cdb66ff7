package org.mitatra.jp2pwiki.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;
import org.mitatra.jp2pwiki.core.Config;
import org.mitatra.jp2pwiki.fts.FTSClient;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgGetLatest;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgPutArticle;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgReplicateArticle;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgSPAddLink;
import org.mitatra.jp2pwiki.p2p.pastry.messages.MyMsgSPRemoveLink;
import org.mitatra.jp2pwiki.p2p.pastry.structures.MsgPoolEntry;
import org.mitatra.jp2pwiki.stats.records.operations.records.InsertArticleRecord;
import org.mitatra.jp2pwiki.stats.records.operations.records.PutArticleRecord;
import org.mitatra.jp2pwiki.stats.records.operations.records.ReplicationRecord;
import org.mitatra.jp2pwiki.utils.StringTools;
import org.mitatra.jp2pwiki.utils.WikiMarkup;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.NodeHandle;
import rice.p2p.commonapi.NodeHandleSet;
import rice.pastry.NodeSet;

/**
 * StorageManager for the project specific pages and their associated
 * information
 * 
 */
public class MyStorageManager {
    static Logger logger = Logger.getLogger(MyStorageManager.class);
    
    /**
     * handles the config
     */
    private Config config = null;    
    /**
     * maps the (hashed) articlenames to the wikipages
     */
    private Map<Id, MyWikiPage> pages = Collections.synchronizedMap(new HashMap<Id, MyWikiPage> ());
    
    /**
     * Creates a new MyStorageManager
     * 
     * @param config
     *            The Config-Object
     */
    public MyStorageManager(Config config) {
        this.config = config;
        // The logger is static, so this level applies to every instance of this class.
        logger.setLevel(config.getLogLevel());
    }

    /**
     * Computes a Pastry <code>Id</code> for a given String.
     * 
     * @param name
     *            the name of the article
     * @return<code>Id</code> The Pastry Id for the String.
     */
    public Id computeId(String name) {
        String key = "";
        // Names are lower-cased and trimmed, so "Main Page " and "main page" map to the same Id.
        // Null, empty and blank names all share the Id built from "".
        if (name != null)
            key = name.toLowerCase().trim();
    
            if ((key != null) && (config.getLocalFactory() != null)
                    && (key.length() > 0)) {
                logger.trace("getId(" + key + ") - Name was not null.");
                return config.getLocalFactory().buildId(key);
            } else {
                logger.debug("getId(" + key + ") - Name was NULL (or too short).");
                if (config.getLocalFactory() != null)
                    return config.getLocalFactory().buildId("");
                else
                    return rice.pastry.Id.build();
            }            
    }

  
    /**
     * Returns all pages in the <code>MyWikiPage</code> - List
     * 
     * @return array of <code>MyWikiPages</code>
     */
    public MyWikiPage[] getAll() {
        ArrayList<MyWikiPage> allPages = new ArrayList<MyWikiPage>();
        Iterator<MyWikiPage> iter = new ArrayList<MyWikiPage>(this.pages.values()).iterator();
        while (iter.hasNext()) {
            MyWikiPage element = iter.next();
            allPages.add(element);
        }
        // With no stored pages, toArray hands back this one-slot array with its slot set to null.
        // An empty store therefore yields [null] of length 1, not an empty array.
        MyWikiPage[] wikiPages = new MyWikiPage[1];
        return allPages.toArray(wikiPages);
    }

    /**
     * Returns an article from the <code>MyStorageManager</code>.
     * <code>getArticle</code> will always return a valid MyWikiPage. - If the
     * article doesn't exist you will get an empty page. - If the article
     * exists, you get that article.
     * 
     * @param articleName
     *            The articleName converted to a pastry <code>Id</code>. The
     *            <code>Id</code> is used as a key to retrieve the stored page.
     * @return <code>MyWikiPage</code> The retrieved page.
     */
    public MyWikiPage getArticle(String articleName) {
        if (articleName != null) {
            // The empty page returned for an unknown article carries the lower-cased name and
            // version 0. A null name yields an empty page whose name is null.
            articleName = articleName.toLowerCase().trim();
            Id page = computeId(articleName);
            if (hasPage(page)) {
                return pages.get(page);
            } else {
                return new MyWikiPage(articleName, 0, new Date(), "", "text/plain", "".getBytes(), null);
            }
        } else
            return new MyWikiPage(articleName, 0, new Date(), "",
                    "text/plain", "".getBytes(), null);
    }

    /**
     * Returns the live synchronized map, not a copy. Callers that iterate it must synchronize on
     * it.
     */
    public Map<Id, MyWikiPage> getPages() {
        return this.pages;
    }

    /**
     * Return a random article from the <code>MyStorageManager</code>.
     * Returns an empty name if the chosen slot holds no page.
     * 
     * @return <code>String</code> The retrieved random page.
     */
    public String getRandomPageName() {
        // A stored page must not be null here, or a null slot would also give an empty name.
        Random rand = new Random();
        int pageCount = getAll().length;
        int pageNum = rand.nextInt(pageCount); // get random number between 0 and
                                                // pageCount -1
        String newPageName = "";

        // Covers the empty store: getAll() is then [null], so pageNum is 0 and the method returns
        // "". A store with pages always fills every slot.
        if (config.getMyStorageManager().getAll()[pageNum] != null) {
            newPageName = getAll()[pageNum].getArticleName();
        }
        return newPageName;
    }

    /**
     * Tells you if the given pageId exists in the local storage manager.
     * 
     * @param id
     *            The pastry <code>Id</code> of the article.
     * @return <code>true</code> if the page exists and <code>false</code> if
     *         not.
     */
    public boolean hasPage(Id id) {
        if (pages.containsKey(id))
            return true;
        else
            return false;
    }

    /**
     * Tells you if the given pageName exists in the local storage manager.
     * 
     * @param page
     *            The name of the page.
     * @return <code>true</code> if the page exists and <code>false</code> if
     *         not.
     */
    public boolean hasPage(String page) {
        return hasPage(computeId(page));
    }

    /**
     * This function insert the given article and replicate it.
     * 
     * @param mwp
     *            The <code>MyWikiPage</code> to insert
     * @return <code>int</code> The version of the inserted article or -1 if
     *         insertion fails or -2 if a newer version exists locally
     */
    public int insertArticle(MyWikiPage mwp) {
        logger.trace("insertArticle(" + mwp.getArticleName() + ")");
        InsertArticleRecord rec = new InsertArticleRecord();
        rec.start();
        Id key = this.computeId(mwp.getArticleName());
        int returnCode = this.insertArticleLocal(mwp, false);
        if (returnCode > -1) {
            logger.debug("insertArticle(mwp: " + mwp.getArticleName() + ") - replicating to " + config.getMyApplication().getReplicaCandidates().size() + " candidates");
            // Replicates the locally stored page rather than mwp, so replicas receive the version
            // number assigned by insertArticleLocal.
            this.replicateAll(config.getMyApplication().getReplicaCandidates(), pages.get(key));
            long startTime = config.getEnv().getTimeSource().currentTimeMillis();
            long currentTime = startTime;
            // Polls every 250 ms until replication is confirmed or getNetworkTimeout() seconds
            // pass. An interrupt does not end the wait. On timeout the page stays stored locally,
            // yet -1 is returned.
            while (config.getMyApplication().replicationSuccess(mwp) == false) {
                currentTime = config.getEnv().getTimeSource().currentTimeMillis();
                if (currentTime - startTime > (config.getNetworkTimeout() * 1000)) {
                    logger.warn("insertArticle(mwp: " + mwp.getArticleName() + ") - Timeout reached after " + config.getNetworkTimeout() + " second(s). Could NOT replicate! Returning -1");
                    return -1;
                }
                try {
                    config.getEnv().getTimeSource().sleep(250);
                }
                catch (InterruptedException e) {
                    logger.info("InterruptedException caught. Don't worry.", e);
                }
            }
            logger.debug("insertArticle(mwp: " + mwp.getArticleName() + ") - Successfully replicated.");
            logger.debug("Put Article - Success for " + mwp.getArticleName());  
        }
        else if(returnCode == -2) {
            rec.stop();
            config.getStats().addOperationRecord(rec);
            return -2;
        }
        else {
            logger.debug("insertArticle(mwp: " + mwp.getArticleName() + ") - NOT successfully replicated.");
            rec.stop();
            config.getStats().addOperationRecord(rec);
            return -1;
        }
        rec.stop();
        config.getStats().addOperationRecord(rec);
        return pages.get(key).getVersion();
    }

    /**
     * This function is there to store pages locally. Don't call this if you
     * want replication to another node!
     * 
     * @param mwp
     *            The <code>MyWikiPage</code> to insert
     * @param replicate
     *            Flag to signal it is a replication.
     * @return <code>int</code> The version of the inserted article, -1 if
     *         insertion fails or -2 if a newer version exists locally.
     */
    public synchronized int insertArticleLocal(MyWikiPage mwp, boolean replicate) {
        logger.trace("insertArticleLocal(mwp: " + mwp.getArticleName() + ") - replicate? " + replicate);
        Id key = this.computeId(mwp.getArticleName());
        // Same version and same bytes is a repeated delivery. Returning the version without
        // storing keeps this call idempotent.
        if (pages.containsKey(key) && pages.get(key).getVersion() == mwp.getVersion() && Arrays.equals(pages.get(key).getData(), mwp.getData())) {
            logger.debug("insertArticleLocal(mwp: " + mwp.getArticleName() + ") - the article already exists locally and is identical. did nothing. returned version: " + mwp.getVersion());
            return mwp.getVersion();
        }
        // Reached when the stored page is older, whatever its data, or the same version with other
        // data. The identical case has already returned above.
        if (pages.containsKey(key) && (pages.get(key).getVersion() == mwp.getVersion() || pages.get(key).getVersion() < mwp.getVersion())) {
            // The links are read from the new revision, and the previous one is rebuilt from it.
            MyWikiPage newRevision = pages.get(key).addNewRevision(mwp);
            pages.put(key, newRevision.setOutgoingLinks(processLinks(newRevision)));
            // Only the node where the edit is made feeds the full-text index. Replicas skip it,
            // but spell correction is trained on every node.
            if (!replicate) {
                FTSClient ftsc = new FTSClient(config);
                ftsc.processPage(pages.get(key));
            }
            config.getSpellCorrect().trainMany(pages.get(key).getDataString());
            logger.debug("insertArticleLocal(mwp: " + mwp.getArticleName() + ") - the article aldready exists locally in an older version. returned version: " + pages.get(key).getVersion());
            return pages.get(key).getVersion();
        }
        else if (pages.containsKey(key) && pages.get(key).getVersion() > mwp.getVersion()) {
            return -2;
        }
        else if(pages.containsKey(key) && !replicate) {
            // Not reached: every stored version is handled by one of the branches above.
            logger.debug("insertArticleLocal(mwp: " + mwp.getArticleName() + ") - something unexpected. this shouldn't happen. returned version: -1, replicate: " + replicate);
            logger.debug("insertArticleLocal(mwp: " + mwp + ") - article from cache: " + pages.get(key));
            return -1;
        }
        // A page created here always starts at version 1 with the current date, whatever version
        // and date the incoming page carried.
        MyWikiPage newPage = new MyWikiPage(mwp.getArticleName(), 1, new Date(), mwp.getAuthor(), mwp.getContentType(), mwp.getData(), null);
        newPage = newPage.setOutgoingLinks(processLinks(newPage));
        pages.put(key, newPage);
        if (!replicate) {
            FTSClient ftsc = new FTSClient(config);
            ftsc.processPage(pages.get(key));
        }
        config.getSpellCorrect().trainMany(pages.get(key).getDataString());
        logger.debug("insertArticleLocal(mwp: " + mwp.getArticleName() + ") - the article doesn't exist locally, create a new one. returned version: " + newPage.getVersion() + ", replicate: " +replicate);
        if (replicate) {
            logger.debug("Replicate Article - Success for " + mwp.getArticleName());
        }
        
        return newPage.getVersion();
    }

    public int putArticle(MyWikiPage mwp) {
        PutArticleRecord par = new PutArticleRecord();
        par.start();
        logger.trace("putArticle(mwp: " + mwp.getArticleName() + ")");
        Id key = this.computeId(mwp.getArticleName());
        Id from = config.getMyApplication().getEndpoint().getId();
        MyMsgPutArticle msg = new MyMsgPutArticle(from, key, mwp.getArticleName(), mwp.getVersion(), mwp.getDate(), mwp.getAuthor(), mwp.getContentType(), mwp.getData());
        config.getMyApplication().routeMyMsg(msg);
        long startTime = config.getEnv().getTimeSource().currentTimeMillis();
        long currentTime = startTime;
        // First phase: polls every 200 ms until the routed put is confirmed. An interrupt does not
        // end the wait.
        while (config.getMyApplication().putSuccess(mwp) == false) {
            currentTime = config.getEnv().getTimeSource().currentTimeMillis();
            if (currentTime - startTime > (config.getNetworkTimeout() * 1000)) {
                logger.warn("putArticle(mwp: " + mwp.getArticleName() + ") - Timeout reached after " + config.getNetworkTimeout() + " second(s). Returning -1");
                return -1;
            }
            try {
                config.getEnv().getTimeSource().sleep(200);
            }
            catch (InterruptedException e) {
                logger.info("InterruptedException caught. Don't worry.", e);
            }
        }
        logger.debug("putArticle(mwp: " + mwp.getArticleName() + ") - Successfully put.");
        // Second phase: asks for the latest version and waits until the copy stored in this
        // manager holds the data that was put, so an older local copy is not taken for it.
        MyMsgGetLatest getLatestMsg = new MyMsgGetLatest(from, key, mwp.getArticleName());
        config.getMyApplication().routeMyMsg(getLatestMsg);
        while(this.hasPage(key) == false || !Arrays.equals(pages.get(key).getData(), mwp.getData())) {
            currentTime = config.getEnv().getTimeSource().currentTimeMillis();
            // This check shares startTime with the put phase, so the put and the fetch of the
            // latest version together get one budget of getNetworkTimeout() seconds, not one each.
            if (currentTime - startTime > (config.getNetworkTimeout() * 1000)) {
                logger.warn("putArticle(mwp: " + mwp.getArticleName() + ") - Timeout reached after " + config.getNetworkTimeout() + " second(s). Returning -1");
                return -1;
            }
            try {
                config.getEnv().getTimeSource().sleep(200);
            }
            catch (InterruptedException e) {
                logger.info("InterruptedException caught. Don't worry.", e);
            }
        }
        par.stop();
        config.getStats().addOperationRecord(par);
        // Returns the version of the local copy fetched after the put. Timeouts return -1 without
        // recording statistics.
        return pages.get(key).getVersion();
    }

    /**
     * This function replicates all saved pages to the given
     * replicaCandidate.
     * 
     * @param replicaCandidate
     *            a <code>NodeHandle</code> to the nodehandle to whom the
     *            pages should be replicated
     */
    public void replicateAll(NodeHandle replicaCandidate) {
        // Wraps the single handle in a set so the set-based overload does the work.
        NodeHandleSet nhs = new NodeSet();
        nhs.putHandle(replicaCandidate);
        replicateAll(nhs);
    }

    /**
     * This function replicates all saved pages to the given
     * replicaCandidates.
     * 
     * @param replicaCandidates
     *            a <code>NodeHandleSet</code> with the nodehandles to whom all
     *            pages should be replicated
     */
    public void replicateAll(NodeHandleSet replicaCandidates) {
        Iterator<MyWikiPage> iter = new ArrayList<MyWikiPage>(pages.values()).iterator();
        while (iter.hasNext()) {
            MyWikiPage element = iter.next();
            // Sends every page to every candidate, so 10 pages and 3 candidates give 30 messages.
            for (int i = 0; i < replicaCandidates.size(); i++) {
                replicateArticle(replicaCandidates.getHandle(i).getId(), element);
            }
        }
    }
    
    /**
     * This function replicates a page to the given nhs.
     * 
     * @param replicaCandidates
     *            a <code>NodeHandleSet</code> to whom the page should be
     *            replicated
     * @param mwp
     *            the <code>MyWikiPage</code> to replicate
     */
    public void replicateAll(NodeHandleSet replicaCandidates, MyWikiPage mwp) {
        
        for (int i = 0; i < replicaCandidates.size(); i++) {
            logger.debug("replicateAll() - replicating " + mwp.getArticleName() +" to " + replicaCandidates.getHandle(i).getId());
            replicateArticle(replicaCandidates.getHandle(i).getId(), mwp);
        }        
    }

    /**
     * This function replicates a page to the given key (and immediately
     * receiving nh).
     * 
     * @param to
     *            a <code>Id</code> to the nodehandle to whom the page should
     *            be replicated
     * @param mwp
     *            the <code>MyWikiPage</code> to replicate
     */
    public void replicateArticle(Id to, MyWikiPage mwp) {
        ReplicationRecord rec = new ReplicationRecord();
        rec.start();
        Id from = config.getMyApplication().getEndpoint().getId();
        String articleName = mwp.getArticleName();
        int version = mwp.getVersion();
        Date date = mwp.getDate();
        String author = mwp.getAuthor();
        String ct = mwp.getContentType();
        byte[] data = mwp.getData();

        MyMsgReplicateArticle rep = new MyMsgReplicateArticle(from, to, articleName, version, date, author, ct, data);
        logger.debug("replicateArticle(Id "+to+", MyWikiPage "+mwp.getArticleName()+")");
        config.getMyApplication().routeMyMsg(rep);
        rec.stop();
        config.getStats().addOperationRecord(rec);
    }

    /**
     * Set the incoming links of an article.
     * 
     * @param article
     *            The <code>String</code> of the article name
     * @param links
     *            The new <code>Set</code> of <code>String</code>
     */
    public void updateIncomingLinks(String article, Set<String> links) {
        Id key = this.computeId(article);
        if (pages.containsKey(key)) {
            // Synchronizing on the wrapper map takes the same lock its own methods use. No other
            // map call can run between the remove and the put. Pages not stored locally get no
            // incoming links.
            synchronized (pages) {
                MyWikiPage mwp = pages.get(key).setIncomingLinks(links);
                pages.remove(key);
                pages.put(key, mwp);
            }
        }
    }
    /**
     * Returns a <code>Set</code> with the new elements in <code>newSet</code>.
     * 
     * <pre>
     *  getNewItems(a, b) - returns all items in b, that are not in a!
     * </pre>
     * 
     * @param oldSet
     *            The <code>Set</code> of old items
     * @param newSet
     *            The <code>Set</code> of new items
     * @return The <code>Set</code> of new items in <code>newSet</code> that
     *         are not in <code>oldSet</code>
     */
    Set<String> getNewItems(Set<String> oldSet, Set<String> newSet) {
        // Returns newSet minus oldSet. For old {A, B} and new {B, C} the result is {C}. Neither
        // set may be null.
        Set<String> result = new HashSet<String>();
        logger.debug("getNewItems - OldSet size: " + oldSet.size() + " - NewSet Size: " + newSet.size());
        Iterator<String> iter = newSet.iterator();
        while (iter.hasNext()) {
            String e = iter.next();
            if (oldSet.contains(e)) {
                logger.trace("getNewItems - Ignoring: "+e);
                continue;
            }
            else {
                result.add(e);
                logger.trace("getNewItems - Adding: "+e);
            }
        }
        return result;
    }
    
    Set<String> processLinks(Id key) {
        // An unknown key gives a null page, so this returns null.
        return processLinks(pages.get(key));
    }

    Set<String> processLinks(MyWikiPage mwp) {
        
        // Returns null instead of an empty set when there is no page or no text, and then queues
        // no link messages.
        if (mwp == null || mwp.getDataString() == null)
            return null;
        
        Set<String> newLinks = WikiMarkup.getInternalLinks(mwp.getDataString());
        Set<String> oldLinks = new HashSet<String>();
        
        // The previous revision is version - 1. When none is returned, oldLinks stays empty, so
        // every link on the page counts as added.
        if(mwp.getVersion(mwp.getVersion()-1) != null ) {
            if(mwp.getVersion(mwp.getVersion()-1).getDataString() != null) {
                logger.debug("processLinks - Current MWP Version: "+mwp.getVersion()+", Previous: " + mwp.getVersion(mwp.getVersion()-1).getVersion());
                oldLinks = WikiMarkup.getInternalLinks(mwp.getVersion(mwp.getVersion()-1).getDataString());
            }
        }
        Set<String> addedLinks = getNewItems(oldLinks, newLinks);
        Set<String> removedLinks;
        
        logger.debug("processLinks(mwp: " + mwp.getArticleName() + ") - Added Links: " + StringTools.setToString(addedLinks));
        
        // Arguments are swapped, so this gives the links that were dropped. With old {A, B} and
        // new {B, C}, A is removed and C is added.
        removedLinks = getNewItems(newLinks, oldLinks);
        
        logger.debug("processLinks(mwp: " + mwp.getArticleName() + ") - Removed Links: " + StringTools.setToString(removedLinks));
        
        Id from = config.getMyApplication().getEndpoint().getId();
        
        Iterator<String> iter = addedLinks.iterator();
        while (iter.hasNext()) {
            String el = iter.next();
            Id to = computeId(el);

            MyMsgSPAddLink msg = new MyMsgSPAddLink(from, to, mwp
                    .getArticleName(), el, mwp.getVersion());
            // Link messages go to the outgoing pool instead of being routed right away. Each one
            // is addressed to the Id of the linked article's name.
            config.getMyApplication().getOutgoingMsgPool().add(
                    new MsgPoolEntry(msg));
        }

        Iterator<String> iter1 = removedLinks.iterator();
        while (iter1.hasNext()) {
            String el = iter1.next();
            Id to = computeId(el);

            MyMsgSPRemoveLink msg = new MyMsgSPRemoveLink(from, to, mwp
                    .getArticleName(), el, mwp.getVersion());
            config.getMyApplication().getOutgoingMsgPool().add(
                    new MsgPoolEntry(msg));
        }
        return newLinks;
    }

    Set<String> processLinks(String pageName) {
        return processLinks(computeId(pageName));
    }
}
