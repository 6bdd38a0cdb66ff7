package org.mitatra.jp2pwiki.p2p.pastry.simulator;

import org.mitatra.jp2pwiki.p2p.pastry.messages.MyAbstractMessage;

import rice.p2p.commonapi.Id;

/**
 * Simulator test message; every instance has the type TEST_MESSAGE.
 */
public class MyMsgSimulatorTest  extends MyAbstractMessage {
	
	private static final long serialVersionUID = -3054318914223567660L;

	public MyMsgSimulatorTest(Id from, Id to, String articleName) {
		super(from, to, MyAbstractMessage.TEST_MESSAGE, articleName);
	}
}
