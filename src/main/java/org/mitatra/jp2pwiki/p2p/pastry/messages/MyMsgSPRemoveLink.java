package org.mitatra.jp2pwiki.p2p.pastry.messages;

import rice.p2p.commonapi.Id;

/**
 * 
 * Implementation of a message that notifies that a link from one page (linkFrom in {@link MyAbstractSPMessage})
 * to another page (linkTo in {@link MyAbstractSPMessage}) has been removed.
 *
 */
public class MyMsgSPRemoveLink extends MyAbstractSPMessage {

    private static final long serialVersionUID = 4844261871786380432L;
    
	/**
	 * Same fields as an add-link message. Only the class and type SP_REMOVE_LINK differ.
	 */
	public MyMsgSPRemoveLink(Id from, Id to, String linkFrom, String linkTo, int version) {
		super(from, to, MyAbstractMessage.SP_REMOVE_LINK, linkFrom, linkTo, version);
	}

}
