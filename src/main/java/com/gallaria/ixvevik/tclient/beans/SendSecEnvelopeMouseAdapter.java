/*
 * Forwards each mouse click it receives to cboSendSecEnvelope_mouseClicked on the
 * tradingPartnerAgreementBean passed to its constructor.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SendSecEnvelopeMouseAdapter extends MouseAdapter
{
	tradingPartnerAgreementBean bean;
	SendSecEnvelopeMouseAdapter(tradingPartnerAgreementBean owner) {bean = owner; }
	public void mouseClicked(MouseEvent e) {bean.cboSendSecEnvelope_mouseClicked(e); }
}
