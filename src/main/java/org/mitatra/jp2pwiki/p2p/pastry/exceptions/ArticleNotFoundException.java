/*
 * Extends Throwable directly, so catch (Exception) blocks do not catch it.
 */
package org.mitatra.jp2pwiki.p2p.pastry.exceptions;

public class ArticleNotFoundException extends java.lang.Throwable {

    private static final long serialVersionUID = -7268776165835086129L;

}
