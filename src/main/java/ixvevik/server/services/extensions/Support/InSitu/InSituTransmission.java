/*
 * Reads a transmission test request from its XML document into public fields. Initialize looks up
 * fixed absolute element paths with getNode, copies attributes into strings and turns flag
 * attributes into booleans. The payload, originator, recipient, HTTP transport and
 * payload-security elements are read without a null check. The encryption, signature, MDN and
 * header elements are optional and leave their fields null or false when absent. The constructor
 * hands the document to InSituItem.
 */
package ixvevik.server.services.extensions.Support.InSitu;

import org.dom4j.Document;
import org.dom4j.tree.DefaultElement;

public class InSituTransmission extends InSituItem
{
    /**
     * Every path is absolute from the InSituTestRequest root, so nested elements such as the
     * encryption and signature children are found by their full paths, not relative to an element
     * already fetched.
     */
    static final String pathTransmissionPayload  = "/InSituTestRequest/Transmission/Payload";
    static final String pathTransmissionOriginator  = "/InSituTestRequest/Transmission/Originator";
    static final String pathTransmissionRecipient  = "/InSituTestRequest/Transmission/Recipient";
    static final String pathTransHttp = "/InSituTestRequest/Transmission/Settings/Transport/HTTP";
    static final String pathTransPayloadSecurity = "/InSituTestRequest/Transmission/Settings/PayloadSecurity";
    static final String pathSymAlg     = "/InSituTestRequest/Transmission/Settings/PayloadSecurity/Encryption/SymmetricAlgorithm";
    static final String pathEncCert    = "/InSituTestRequest/Transmission/Settings/PayloadSecurity/Encryption/EncryptionCertificate";
    static final String pathSigHashAlg = "/InSituTestRequest/Transmission/Settings/PayloadSecurity/Signature/HashAlgorithm";
    static final String pathSigCert    = "/InSituTestRequest/Transmission/Settings/PayloadSecurity/Signature/SigningCertificate";
    static final String pathMDN        = "/InSituTestRequest/Transmission/Settings/MDN";
    static final String pathHeaders    = "/InSituTestRequest/Transmission/Settings/Headers";

    /**
     * Filled from attributes of the Payload element; each stays null until Initialize runs.
     */
    public String SenderID;
    public String SenderQual;
    public String ReceiverID;
    public String ReceiverQual;
    public String PayloadType;
    public String PayloadFilename;
    public String ControlNumber;

    public String OriginatorID;

    public String RecipientID;

    public String TransportURL;
    public boolean TransportSSL;
    public boolean TransportCompression;

    public boolean PayloadCompression;
    public boolean PayloadSigned;
    public boolean PayloadEncrypted;
    public String SymmetricAlgorithm;
    public String EncryptCertFilename;
    public String EncryptCertData;
    public String SigAlgorithm;
    public String SigCertFilename;
    public String SigCertData;

    /**
     * Filled only from the optional MDN and Headers elements; when one is absent its fields keep
     * false or null.
     */
    public boolean MDNSigned;
    public String MDNDispTo;
    public boolean MDNSync;
    public String AS2From;
    public String MDNDeliveryOption;
    public String AS2To;

    protected void Initialize()
    {
        DefaultElement elem = (DefaultElement)getNode(pathTransmissionPayload);
        // dom4j's attribute() gives null for a missing attribute, so every attribute read here
        // without a guard must be present or getStringValue throws a NullPointerException.
        SenderID = elem.attribute("SenderID").getStringValue();
        SenderQual = elem.attribute("SenderQualifier").getStringValue();
        ReceiverID = elem.attribute("ReceiverID").getStringValue();
        ReceiverQual = elem.attribute("ReceiverQualifier").getStringValue();
        PayloadType = elem.attribute("Type").getStringValue();
        PayloadFilename = elem.attribute("Filename").getStringValue();
        ControlNumber = elem.attribute("ControlNumber").getStringValue();

        //Get Originator information
        elem = (DefaultElement)getNode(pathTransmissionOriginator);
        OriginatorID = elem.attribute("ParticipantID").getStringValue();

        //Get Recipient information
        elem = (DefaultElement)getNode(pathTransmissionRecipient);
        RecipientID = elem.attribute("ParticipantID").getStringValue();

        //Get Transport details
        elem = (DefaultElement)getNode(pathTransHttp);
        TransportURL = elem.attribute("URL").getStringValue();
        // Boolean.valueOf gives true only for "true" in any letter case: "TRUE" gives true, while
        // "yes" or "1" give false.
        TransportSSL = Boolean.valueOf(elem.attribute("TLS").getStringValue()).booleanValue();
        TransportCompression = Boolean.valueOf(elem.attribute("Compression").getStringValue()).booleanValue();

        //Payload Security details
        elem = (DefaultElement)getNode(pathTransPayloadSecurity);
        PayloadCompression = Boolean.valueOf(elem.attribute("Compression").getStringValue()).booleanValue();
        PayloadSigned = Boolean.valueOf(elem.attribute("Signed").getStringValue()).booleanValue();
        PayloadEncrypted = Boolean.valueOf(elem.attribute("Encrypted").getStringValue()).booleanValue();

        //Encryption Details
        elem = (DefaultElement)getNode(pathSymAlg);
        // The symmetric algorithm and the encryption certificate are checked separately, so either
        // one can be present without the other.
        if (elem != null)
            SymmetricAlgorithm = elem.attribute("Name").getStringValue();
        elem = (DefaultElement)getNode(pathEncCert);
        if (elem != null)
        {
            EncryptCertFilename = elem.attribute("Filename").getStringValue();
            // Unlike the filename, which is an attribute, the certificate data is the element's
            // own text content.
            EncryptCertData = elem.getStringValue();
        }

        //Signature Details
        elem = (DefaultElement)getNode(pathSigHashAlg);
        if (elem != null)
        {
            SigAlgorithm = elem.attribute("Name").getStringValue();
            // The signing certificate is looked up only inside this branch, so a
            // SigningCertificate without a HashAlgorithm element is never read.
            elem = (DefaultElement)getNode(pathSigCert);
            if (elem != null)
            {
                SigCertFilename = elem.attribute("Filename").getStringValue();
                SigCertData = elem.getStringValue();
            }
        }

        //MDN Details
        elem = (DefaultElement)getNode(pathMDN);
        if (elem != null)
        {
            MDNSigned = Boolean.valueOf(elem.attribute("Signed").getStringValue()).booleanValue();
            MDNSync = Boolean.valueOf(elem.attribute("Sync").getStringValue()).booleanValue();
            MDNDispTo = elem.attribute("Disposition-Notification-To").getStringValue();
            // Only this MDN attribute is optional: if it is missing, the exception is swallowed
            // and MDNDeliveryOption keeps its prior value, null on a new object.
            try
            {
                MDNDeliveryOption = elem.attribute("Receipt-Delivery-Option").getStringValue();
            }
            catch (Exception e)
            {}
        }

        //Get AS2-Headers
        elem = (DefaultElement)getNode(pathHeaders);
        if (elem != null)
        {
            AS2From = elem.attribute("AS2-From").getStringValue();
            AS2To = elem.attribute("AS2-To").getStringValue();
        }
    }

    public InSituTransmission(Document xml)
    {
        super(xml);
    }
    

}
