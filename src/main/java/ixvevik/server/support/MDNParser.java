/*
 * Reads a received receipt's raw bytes, decides whether it reports success, and links it to the
 * outgoing message it acknowledges. decode scans a lowercased copy for the original message id and
 * failure wording, then looks up the stored receipt record by that id. It follows the record's
 * tracking id to the log and its sequence-10 detail row, copying parties, control number, date and
 * digest into inherited fields, or placeholders when lookup fails.
 */
package ixvevik.server.support;

import com.gallaria.ixvevik.data.beans.Mdninfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.MdninfoHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;

import iaik.utils.LineInputStream;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class MDNParser extends autackParser {
	
	public Integer MDTrackingID;
	public boolean matchedMDN= true;
	public boolean Success;
	public String failReason;
	public boolean isMDN = true;
	
	protected void decode(byte[] inVal) {
		String data = new String(inVal);
		String lowerData = data.toLowerCase();
		int idPos = lowerData.indexOf("original-message-id:");
		int idEnd = lowerData.indexOf(">", idPos);
		// Any occurrence of "failed", in headers or body, marks failure.
		Success = lowerData.indexOf("failed") == -1;
		if (idPos <= 0)
			isMDN = false;
		if (!Success) {
			try {
				int failedpos = lowerData.indexOf("failed");
				LineInputStream lis = new LineInputStream(new ByteArrayInputStream(inVal,failedpos,data.length() - failedpos));
				// Discards the rest of the line holding "failed", so failReason is the line after
				// it.
				lis.readLine();
				failReason = lis.readLine();
				lis.close();
				}
			catch (Exception e) {
				//don't worry about this
				}
			}		
		if (Success) {
			// The non-short-circuit & runs both searches; either error wording marks failure, and
			// this is checked only when "failed" was absent.
			Success = (lowerData.indexOf("processed/error") == -1 & lowerData.indexOf("processed, error") == -1);
			if (!Success) {
				try {
					int failedpos = lowerData.indexOf("processed/error");
					if (failedpos == -1)
						failedpos = lowerData.indexOf("processed, error");
					LineInputStream lis = new LineInputStream(new ByteArrayInputStream(inVal,failedpos,data.length() - failedpos));
					lis.readLine();
					failReason = lis.readLine();
					lis.close();
					}
				catch (Exception e) {
					//don't worry about this
					}
				}		
			}
	
		try {
			// Skips the 20 characters of "original-message-id:" and keeps through '>', so
			// "Original-Message-ID: <abc@host>" yields "<abc@host>" with brackets.
			String MessageID = data.substring(idPos+20, idEnd + 1).trim();
			MdninfoHome mdnh = new MdninfoHome();
			Mdninfo info = null;
			try {
				try {
					info = mdnh.findByMessageID(MessageID);
					// the receipt belongs to the outgoing message (sequence 10), not to a received
					// copy of it carrying the same Message-ID (a loopback)
					Vector params = new Vector(1);
					params.add(MessageID);
					Vector rows = mdnh.ExecRemotelyByPropGetFullResults(mdnh.makeProp("findByMessageIDSQL"), params);
					// Each row whose third column is "10" reloads info, so when several match the
					// last one wins.
					for (int n = 0; n != rows.size(); n++)
						if (((Vector) rows.get(n)).get(2).toString().equals("10"))
							info.initFromData((Vector) rows.get(n));
					}
				catch (Exception ex) {
					// Cleared only when lookup throws; rethrowing sends control to the placeholder
					// branch.
					matchedMDN = false;
					throw ex;
					}
					finally {
					mdnh.close();
					}
					MDTrackingID = info.getMdtrackingid();
					TrackinglogHome tlh = new TrackinglogHome();
					Trackinglog log = (Trackinglog) tlh
							.findByPrimaryKey(info.getMdtrackingid());
					tlh.close();
					TldetailinfoHome tldh = new TldetailinfoHome();
					Tldetailinfo detail = (Tldetailinfo) tldh
							.findByPrimaryKey(new TldetailinfoPK(log
									.getTltrackingid(), new Integer(10)));
				tldh.close();
				// Sender fields of the stored detail row fill the recipient fields and vice versa.
				recipID = detail.getTlsndrediid();
				recipIDQualifier = detail.getTlsndrediqual();
				senderID = detail.getTlrcvrediid();
				senderIDQualifier = detail.getTlrcvrediqual();
				interchangeControlNumber = detail.getTlicctrlno();
				interchangeDateTime = log.getTlstartdt();
				digest = detail.getTliddigest();
				}
			catch (Exception E) {
				// Placeholder values stand in whenever any lookup step throws.
				recipID = "{NONE}";
				recipIDQualifier = "$$";
				senderID = "{NONE}";
				senderIDQualifier = "$$";
				interchangeControlNumber = "-1";
				interchangeDateTime = null;
				digest = "zzzzzzz";
			}
			}
		catch (Exception e) {
			}
		}

}
