package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Implementation of a message that notifies that a link from one page (linkFrom in {@link MyAbstractSPMessage})
 * to another page (linkTo in {@link MyAbstractSPMessage}) has been added.
 *
 */
public class MyMsgSPAddLink extends MyAbstractSPMessage {

    private static final long serialVersionUID = 84387035116708333L;
    
	/**
	 * The version is passed through unchanged, and the superclass sets the article name to "SP".
	 */
	public MyMsgSPAddLink(Id from, Id to, String linkFrom, String linkTo, int version) {
		super(from, to, MyAbstractMessage.SP_ADD_LINK, linkFrom, linkTo, version);
	}

}
