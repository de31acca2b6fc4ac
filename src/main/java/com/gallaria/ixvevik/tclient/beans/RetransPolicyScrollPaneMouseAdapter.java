/*
 * Forwards each mouse press it receives to tblScrollPaneRetransPolicyList_mousePressed on the
 * tradingPartnerAgreementBean given to its constructor; other mouse events do nothing.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RetransPolicyScrollPaneMouseAdapter extends MouseAdapter
{
	tradingPartnerAgreementBean bean;
	RetransPolicyScrollPaneMouseAdapter(tradingPartnerAgreementBean owner) {bean = owner; }
	public void mousePressed(MouseEvent e) {bean.tblScrollPaneRetransPolicyList_mousePressed(e); }
}
