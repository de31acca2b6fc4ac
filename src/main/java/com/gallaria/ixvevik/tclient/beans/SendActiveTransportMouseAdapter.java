/*
 * Forwards each mouse click it receives to cboSendActiveTransport_mouseClicked on the
 * tradingPartnerAgreementBean passed to its constructor.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SendActiveTransportMouseAdapter extends MouseAdapter
{
	tradingPartnerAgreementBean bean;
	SendActiveTransportMouseAdapter(tradingPartnerAgreementBean owner) {bean = owner; }
	public void mouseClicked(MouseEvent e) {bean.cboSendActiveTransport_mouseClicked(e); }
}
