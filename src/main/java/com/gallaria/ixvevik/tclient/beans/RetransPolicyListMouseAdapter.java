/*
 * Forwards each mouse click it receives to tblRetransPolicyList_mouseClicked on the
 * tradingPartnerAgreementBean passed to its constructor.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RetransPolicyListMouseAdapter extends MouseAdapter
{
	tradingPartnerAgreementBean bean;
	RetransPolicyListMouseAdapter(tradingPartnerAgreementBean owner) {bean = owner; }
	public void mouseClicked(MouseEvent e) {bean.tblRetransPolicyList_mouseClicked(e); }
}
