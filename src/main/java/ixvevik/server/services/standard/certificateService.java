/*
 * Keeps one IAIK-provider keystore in memory and loads it lazily from database rows of base64
 * text, from a file, or from embedded initial data. It answers numbered control messages that
 * list, add, remove, back up, restore and look up certificates and keys, build trust chains, and
 * validate certificates against CRLs or OCSP. Most operations go through getKeyStore, which calls
 * checkKeyStore; that method only loads when the ks field is null, so ks, currentStore and
 * crlCache are the state every handler shares. Each change is saved by saveKeyStore, which writes
 * the whole store as a fresh numbered set of 240-character segments and then points the control
 * row at that number. run loads the store first and then polls the status every half second until
 * STOPPED.
 */
package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.homes.CrldetailsHome;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.tclient.support.PKIDetail;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.DistributionPoint;
import iaik.asn1.structures.Name;
import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.security.rsa.RSAPrivateKey;
import iaik.x509.PublicKeyInfo;
import iaik.x509.RevokedCertificate;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.extensions.CRLDistributionPoints;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import java.util.Base64;

import ixvevik.server.serverMain;
import ixvevik.server.services.cmdTarget;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.ExpiredCertificateException;
import ixvevik.server.support.KeyUsage;
import ixvevik.server.support.OCSPCheckException;
import ixvevik.server.support.RevokedCertificateException;
import ixvevik.server.support.ocsp.OCSPValidator;

/**
 * Acts as a server service whose status is set by startService, stopService and pauseService, as a
 * Runnable whose run method polls that status, and as a message target through handleMessage; all
 * three roles share the single ks keystore field.
 */
public class certificateService implements ixvevikService, Runnable,cmdTarget{

    /**
     * Base64 text of a complete keystore used as the starting content; getInitialInputStream
     * decodes it with a MIME decoder and the loaders open it with KS_PASS2, so the text and that
     * password must stay paired.
     */
    private final String KSData="MIIvSjCCLxEwggJcBAZWQzNQQ0EwggJQAgYA/gwUjhujggJEMIICQDCCAjwwggGl"+
"AhBwuuQdENkpNLY4ynsDzLq/MA0GCSqGSIb3DQEBAgUAMF8xCzAJBgNVBAYTAlVT"+
"MRcwFQYDVQQKEw5WZXJpU2lnbiwgSW5jLjE3MDUGA1UECxMuQ2xhc3MgMyBQdWJs"+
"aWMgUHJpbWFyeSBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTAeFw05NjAxMjkwMDAw"+
"MDBaFw0yODA4MDEyMzU5NTlaMF8xCzAJBgNVBAYTAlVTMRcwFQYDVQQKEw5WZXJp"+
"U2lnbiwgSW5jLjE3MDUGA1UECxMuQ2xhc3MgMyBQdWJsaWMgUHJpbWFyeSBDZXJ0"+
"aWZpY2F0aW9uIEF1dGhvcml0eTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA"+
"yVxZnvIbigEUtBDfBEDb41evakVAj4QMC9Ez2dkRz+4CWB8l9yqoRAWq7AMfeH+e"+
"k7maAKojfdashaJjRcdyJ8z0TMZ1cdI5709C8HXfCpDGjiBvmA/4rCNfcCk2pMmG"+
"57GaIMtTpYXnPb59mv4kRTPcdhXtD6JxZExlLoFoRacCAwEAATANBgkqhkiG9w0B"+
"AQIFAAOBgQC7TBIrzywmAE8UE92m+/wKEYSM8ygcZ5IvfLbF+t/w6JW8HY9sLKhR"+
"zHPYpMBT8E7WJsB2AVeBkl4h8dGx/+fQIVjNaRfjRBycGUQ5iVzcnAAPVo0Cme2i"+
"kEVM5LsQpD3wMgMO8c746MlRjOZin+afwH23cpzJNjprn06o/2QNZDCCAyYEClZD"+
"MlBDQUcyMTgwggMWAgYA/gwRr02jggMKMIIDBjCCAwIwggJrAhAfQihfPIgPjjyJ"+
"s4Szqx8cMA0GCSqGSIb3DQEBBQUAMIHBMQswCQYDVQQGEwJVUzEXMBUGA1UEChMO"+
"VmVyaVNpZ24sIEluYy4xPDA6BgNVBAsTM0NsYXNzIDIgUHVibGljIFByaW1hcnkg"+
"Q2VydGlmaWNhdGlvbiBBdXRob3JpdHkgLSBHMjE6MDgGA1UECxMxKGMpIDE5OTgg"+
"VmVyaVNpZ24sIEluYy4gLSBGb3IgYXV0aG9yaXplZCB1c2Ugb25seTEfMB0GA1UE"+
"CxMWVmVyaVNpZ24gVHJ1c3QgTmV0d29yazAeFw05ODA1MTgwMDAwMDBaFw0xODA1"+
"MTgyMzU5NTlaMIHBMQswCQYDVQQGEwJVUzEXMBUGA1UEChMOVmVyaVNpZ24sIElu"+
"Yy4xPDA6BgNVBAsTM0NsYXNzIDIgUHVibGljIFByaW1hcnkgQ2VydGlmaWNhdGlv"+
"biBBdXRob3JpdHkgLSBHMjE6MDgGA1UECxMxKGMpIDE5OTggVmVyaVNpZ24sIElu"+
"Yy4gLSBGb3IgYXV0aG9yaXplZCB1c2Ugb25seTEfMB0GA1UECxMWVmVyaVNpZ24g"+
"VHJ1c3QgTmV0d29yazCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAp4gBIXQs"+
"5xoD8JjhlzwPIQjxnNuX6Zr8wgQGE75fUsjMHiwSViy4AWkszJkfrbCWrnkE8hM5"+
"wXuYuggs6MKEEyyqaekJ9MepAqRCwiNPStjwDqL7MWzJ5m+ZJwf15vRMeJ5t60aG"+
"+rmGyVTyssSv1EYcWskVMP8NbPUtDm3Of3cCAwEAATANBgkqhkiG9w0BAQUFAAOB"+
"gQARRaikf/HjcyDKve7f9YcjkT2NrEdFGt5t21Qhzg6DDvjc5UPV6y5hkSPicgA0"+
"VffEzxEz3cHkIiNcUFMZ+GTn9wkPRVGgVyvfvCJm/jFweyU6D8WKfsO7cgHM8L1N"+
"UoGkG1hYU9VTOvUOatrpr8ThWPNCb1RiR6wxlNENzu8dMTCCAl4ECFZDMVBDQTIw"+
"MIICUAIGAP4MFmgqo4ICRDCCAkAwggI8MIIBpQIQMlAzz1DRVvNcga1lXE/IJTAN"+
"BgkqhkiG9w0BAQIFADBfMQswCQYDVQQGEwJVUzEXMBUGA1UEChMOVmVyaVNpZ24s"+
"IEluYy4xNzA1BgNVBAsTLkNsYXNzIDEgUHVibGljIFByaW1hcnkgQ2VydGlmaWNh"+
"dGlvbiBBdXRob3JpdHkwHhcNOTYwMTI5MDAwMDAwWhcNMjAwMTA3MjM1OTU5WjBf"+
"MQswCQYDVQQGEwJVUzEXMBUGA1UEChMOVmVyaVNpZ24sIEluYy4xNzA1BgNVBAsT"+
"LkNsYXNzIDEgUHVibGljIFByaW1hcnkgQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkw"+
"gZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAOUZv22jVmEtmUhx9mfeuY3rt56G"+
"gAqRDvo4Ja9GiILlc6igmyRdDR/MZW4MsNBWhBiHmgabEKFz37RYOWtuwfYV1aio"+
"P6oSBo0xrH+wNNePNGeICc0UEeJORVZpH3gCgNrcR5EpuzbJY1zF4Ncth3uhtzKw"+
"ezC6Ki8xqu6jZ9rbAgMBAAEwDQYJKoZIhvcNAQECBQADgYEAS0RmYGhk5Jgb87By"+
"5pWJfN17s5XAHS7Y2BnQLTQ9xlCaEIaMqj87qAT8N1KVw9nJ283yhgbEsRvwgogw"+
"Qo4XUBxkerg+mUl0l/ysAkP7lgxWBCUMfHyHnSSn2PAyKbWk312iTMUWMqhC9kWm"+
"tja54L9lNpPC0tdr3N5Z1qI1+EUwggT3BAVFU1NDQTCCBOwCBgD+DBzAAaOCBOAw"+
"ggTcMIIE2DCCBEGgAwIBAgIEN0rSQzANBgkqhkiG9w0BAQUFADCBwzELMAkGA1UE"+
"BhMCVVMxFDASBgNVBAoTC0VudHJ1c3QubmV0MTswOQYDVQQLEzJ3d3cuZW50cnVz"+
"dC5uZXQvQ1BTIGluY29ycC4gYnkgcmVmLiAobGltaXRzIGxpYWIuKTElMCMGA1UE"+
"CxMcKGMpIDE5OTkgRW50cnVzdC5uZXQgTGltaXRlZDE6MDgGA1UEAxMxRW50cnVz"+
"dC5uZXQgU2VjdXJlIFNlcnZlciBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTAeFw05"+
"OTA1MjUxNjA5NDBaFw0xOTA1MjUxNjM5NDBaMIHDMQswCQYDVQQGEwJVUzEUMBIG"+
"A1UEChMLRW50cnVzdC5uZXQxOzA5BgNVBAsTMnd3dy5lbnRydXN0Lm5ldC9DUFMg"+
"aW5jb3JwLiBieSByZWYuIChsaW1pdHMgbGlhYi4pMSUwIwYDVQQLExwoYykgMTk5"+
"OSBFbnRydXN0Lm5ldCBMaW1pdGVkMTowOAYDVQQDEzFFbnRydXN0Lm5ldCBTZWN1"+
"cmUgU2VydmVyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MIGdMA0GCSqGSIb3DQEB"+
"AQUAA4GLADCBhwKBgQDNKIM0VBuJ8w+vN5Ex/68xYMmo6LIQaO2f55M28Qpku0f1"+
"BBc/I0dNxScZgSYMVHINiC3ZH5oSn7yzcdOAGT9HZnuMNSjSuQrfJNqc1lB5gXpa"+
"0zf3wkrYKZImZNHkmGw6AIr1NJtl+O3jEP/9uElY3KDegjlrgbEWGWG5VLbmQwIB"+
"A6OCAdcwggHTMBEGCWCGSAGG+EIBAQQEAwIABzCCARkGA1UdHwSCARAwggEMMIHe"+
"oIHboIHYpIHVMIHSMQswCQYDVQQGEwJVUzEUMBIGA1UEChMLRW50cnVzdC5uZXQx"+
"OzA5BgNVBAsTMnd3dy5lbnRydXN0Lm5ldC9DUFMgaW5jb3JwLiBieSByZWYuIChs"+
"aW1pdHMgbGlhYi4pMSUwIwYDVQQLExwoYykgMTk5OSBFbnRydXN0Lm5ldCBMaW1p"+
"dGVkMTowOAYDVQQDEzFFbnRydXN0Lm5ldCBTZWN1cmUgU2VydmVyIENlcnRpZmlj"+
"YXRpb24gQXV0aG9yaXR5MQ0wCwYDVQQDEwRDUkwxMCmgJ6AlhiNodHRwOi8vd3d3"+
"LmVudHJ1c3QubmV0L0NSTC9uZXQxLmNybDArBgNVHRAEJDAigA8xOTk5MDUyNTE2"+
"MDk0MFqBDzIwMTkwNTI1MTYwOTQwWjALBgNVHQ8EBAMCAQYwHwYDVR0jBBgwFoAU"+
"8BdiE1U9s/8KAGv7UISX8+1i0BowHQYDVR0OBBYEFPAXYhNVPbP/CgBr+1CEl/Pt"+
"YtAaMAwGA1UdEwQFMAMBAf8wGQYJKoZIhvZ9B0EABAwwChsEVjQuMAMCBJAwDQYJ"+
"KoZIhvcNAQEFBQADgYEAkNwwAvpkdMKnCqV8IY00F6j7Rw7/JXyNEwr75Ji174z4"+
"xRAN95K+8cPV1ZVqBLssziY2ZcgxxufuP+NXdYR6Ee9GTxj005i7qIcyunL2POI9"+
"n9cd2cNgQ4xYDiKWL2KjLB+6rQXvqzJ4h6BUcxm1XAX5Uj5tLUUL9wqT6u0G+bIw"+
"ggMnBApWQzJQQ0FHMjI4MIIDFwIGAP4MEBivo4IDCzCCAwcwggMDMIICbAIRALkv"+
"YMyIn6F6Rgm4W3Bsiq8wDQYJKoZIhvcNAQEFBQAwgcExCzAJBgNVBAYTAlVTMRcw"+
"FQYDVQQKEw5WZXJpU2lnbiwgSW5jLjE8MDoGA1UECxMzQ2xhc3MgMiBQdWJsaWMg"+
"UHJpbWFyeSBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eSAtIEcyMTowOAYDVQQLEzEo"+
"YykgMTk5OCBWZXJpU2lnbiwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5"+
"MR8wHQYDVQQLExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMB4XDTk4MDUxODAwMDAw"+
"MFoXDTI4MDgwMTIzNTk1OVowgcExCzAJBgNVBAYTAlVTMRcwFQYDVQQKEw5WZXJp"+
"U2lnbiwgSW5jLjE8MDoGA1UECxMzQ2xhc3MgMiBQdWJsaWMgUHJpbWFyeSBDZXJ0"+
"aWZpY2F0aW9uIEF1dGhvcml0eSAtIEcyMTowOAYDVQQLEzEoYykgMTk5OCBWZXJp"+
"U2lnbiwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MR8wHQYDVQQLExZW"+
"ZXJpU2lnbiBUcnVzdCBOZXR3b3JrMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKB"+
"gQCniAEhdCznGgPwmOGXPA8hCPGc25fpmvzCBAYTvl9SyMweLBJWLLgBaSzMmR+t"+
"sJaueQTyEznBe5i6CCzowoQTLKpp6Qn0x6kCpELCI09K2PAOovsxbMnmb5knB/Xm"+
"9Ex4nm3rRob6uYbJVPKyxK/URhxayRUw/w1s9S0Obc5/dwIDAQABMA0GCSqGSIb3"+
"DQEBBQUAA4GBAHIu+X/R8XH7xJ72xV5RikCYuGj4mxyD2OKdvf/toeZm6i8J9MrX"+
"6qUrlfYkYIZNRC6DpcQtoNOueGlvctpsrgjwY5I35rvEMBetd8xJNarP2I/RvrcY"+
"lkdzalQiNGQtthabWVu0UVk6swsU9BLfZ6D0rTJkXrFGcieMEnvFRLSuMIIDswQH"+
"VkMxUENBVjCCA6YCBgD+DBr9UqOCA5owggOWMIIDkjCCAnqgAwIBAgIRAIb+HV/D"+
"gfhH1zMsc5R1ezcwDQYJKoZIhvcNAQEFBQAwPTELMAkGA1UEBhMCRlIxETAPBgNV"+
"BAoTCENlcnRwbHVzMRswGQYDVQQDExJDbGFzcyAxIFByaW1hcnkgQ0EwHhcNOTkw"+
"NzA3MTcwMTAwWhcNMjAwNzA2MjM1OTU5WjA9MQswCQYDVQQGEwJGUjERMA8GA1UE"+
"ChMIQ2VydHBsdXMxGzAZBgNVBAMTEkNsYXNzIDEgUHJpbWFyeSBDQTCCASIwDQYJ"+
"KoZIhvcNAQEBBQADggEPADCCAQoCggEBAMNrKcgux658UgXpk4lWClp5yczcJe+H"+
"ii0F2IEXBBs6Rfh5Dg1J1IFByKtF+3XIFfLi0LzZYWyEpBMZp9n58kncTA/GfVe0"+
"E9weCXEpNp2AWPQb2IkU69PSk0sq8XfnamW9GeWq/QxKY+HCmbQPBLZaGzY8Nzy/"+
"xeVe8V9XDh/H/Szn5G9qm2KWORGbZvAstlLc4Sf/223+66tjFB1jiGPiFgz5IFQP"+
"m90VanaDT70ni1OmN9KH8kdQUjtm6dF4GhuyO2nwWTw4W9EqTDNeDspWpe0tW4KD"+
"TdY4TopWtmovJGsSMKYq3q8Mu6pEEhwTxWUP4/3YGjFL5D8MfEXoFjMCAwEAAaOB"+
"jDCBiTAPBgNVHRMECDAGAQH/AgEKMAsGA1UdDwQEAwIBBjAdBgNVHQ4EFgQUIy7f"+
"6YG00IT9jrup3fkMo+PzSVMwEQYJYIZIAYb4QgEBBAQDAgEGMDcGA1UdHwQwMC4w"+
"LKAqoCiGJmh0dHA6Ly93d3cuY2VydHBsdXMuY29tL0NSTC9jbGFzczEuY3JsMA0G"+
"CSqGSIb3DQEBBQUAA4IBAQC+JlPWXp+QPwGUAuwIwYia0Kf6UA3a/JQdqNRQI9Cf"+
"HIthsbKqRA+s2BMN1dah6DF40O8eg0Ca5f1B6ZL97qOVkPPAuG9+9zSlod88895W"+
"ssffhyZEx+KDuRNvMEVxKSIVq8TbP0/zd/mZGDT1c5J9N2ZnSW4zmk0plIu9UDlj"+
"ZQ8Q53sQatFH+Z4lDCcpwtsIiOeqiTpFqp9Jsn3qaIpA/pHBwkn/IdFnDhoSHUou"+
"HPuU+W07eTL5HimRCkKWRfHvylgPcp0MqYO8Mt2YBNFZ4WQXvcyBowNelmDlfxY4"+
"CmvR+rOEnSrKPvtC+E/op1soGRit4KZmHrApIfK4mY//MIIDJgQKVkMzUENBRzIx"+
"ODCCAxYCBgD+DA8w76OCAwowggMGMIIDAjCCAmsCEEakM712H2pJ5qjDp/WFQPUw"+
"DQYJKoZIhvcNAQEFBQAwgcExCzAJBgNVBAYTAlVTMRcwFQYDVQQKEw5WZXJpU2ln"+
"biwgSW5jLjE8MDoGA1UECxMzQ2xhc3MgMyBQdWJsaWMgUHJpbWFyeSBDZXJ0aWZp"+
"Y2F0aW9uIEF1dGhvcml0eSAtIEcyMTowOAYDVQQLEzEoYykgMTk5OCBWZXJpU2ln"+
"biwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MR8wHQYDVQQLExZWZXJp"+
"U2lnbiBUcnVzdCBOZXR3b3JrMB4XDTk4MDUxODAwMDAwMFoXDTE4MDUxODIzNTk1"+
"OVowgcExCzAJBgNVBAYTAlVTMRcwFQYDVQQKEw5WZXJpU2lnbiwgSW5jLjE8MDoG"+
"A1UECxMzQ2xhc3MgMyBQdWJsaWMgUHJpbWFyeSBDZXJ0aWZpY2F0aW9uIEF1dGhv"+
"cml0eSAtIEcyMTowOAYDVQQLEzEoYykgMTk5OCBWZXJpU2lnbiwgSW5jLiAtIEZv"+
"ciBhdXRob3JpemVkIHVzZSBvbmx5MR8wHQYDVQQLExZWZXJpU2lnbiBUcnVzdCBO"+
"ZXR3b3JrMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMXtERXVxp0KvTuWpM"+
"mR9ZmDCOFoUgRm1HP9SFIIThbbP4pO0M8RcPO/mn+SXXwc+EY/J8Y8+iR/LGWzOO"+
"ZEAEaMGAuWQcRXfH2G71lSk8UOg013gfqLptQ5GVj0VXXn7F+8qkBOvqlzdUMG+7"+
"AUcyM83cV5tkaWH4mx0ciU9cZwIDAQABMA0GCSqGSIb3DQEBBQUAA4GBABB79Ik/"+
"3D0LuwBM6zQoy/0HqUNphvJLAKTH1diwgngO7ZY8ZnsHB+E+c/Z+csjFQd0pSFxj"+
"6zb0dS7FBI2qu7a3FKWAZkY9AQzSwAC1SBtLHfQpR6g8QhdYLXh7IFACJ0ubJwvt"+
"8y9UJnNI8CWpifefyaqKYbfKDD3WhHcGFOgVMIIDJgQKVkMxUENBRzIxODCCAxYC"+
"BgD+DAjlHqOCAwowggMGMIIDAjCCAmsCEDnKVIn+UCIy/jLZ2/sbhBkwDQYJKoZI"+
"hvcNAQEFBQAwgcExCzAJBgNVBAYTAlVTMRcwFQYDVQQKEw5WZXJpU2lnbiwgSW5j"+
"LjE8MDoGA1UECxMzQ2xhc3MgMSBQdWJsaWMgUHJpbWFyeSBDZXJ0aWZpY2F0aW9u"+
"IEF1dGhvcml0eSAtIEcyMTowOAYDVQQLEzEoYykgMTk5OCBWZXJpU2lnbiwgSW5j"+
"LiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MR8wHQYDVQQLExZWZXJpU2lnbiBU"+
"cnVzdCBOZXR3b3JrMB4XDTk4MDUxODAwMDAwMFoXDTE4MDUxODIzNTk1OVowgcEx"+
"CzAJBgNVBAYTAlVTMRcwFQYDVQQKEw5WZXJpU2lnbiwgSW5jLjE8MDoGA1UECxMz"+
"Q2xhc3MgMSBQdWJsaWMgUHJpbWFyeSBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eSAt"+
"IEcyMTowOAYDVQQLEzEoYykgMTk5OCBWZXJpU2lnbiwgSW5jLiAtIEZvciBhdXRo"+
"b3JpemVkIHVzZSBvbmx5MR8wHQYDVQQLExZWZXJpU2lnbiBUcnVzdCBOZXR3b3Jr"+
"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCq0Lq+Fi24g9TK0g+8djHKlNgd"+
"k4xWArzZbxpvUjZudVYKVdPfQ4chEWWKfo+9Id5rMj8bhDSVBZ1BNeuS65bdqlk/"+
"AVNtmU/t5eIqWpDBucSmFc/IReumXY6cPvBkJHalzasab7bYe1FhbqZ/h8jit+U0"+
"3EGI6glAvnOSPWvndQIDAQABMA0GCSqGSIb3DQEBBQUAA4GBAIv3GhDOdlwHq4OZ"+
"3BeAbzQ5XZg+a3Is4ceie0ApuXiIukzFo2penm574/ICQQxmvq37rqIUzpLzojSL"+
"tLK2JPLl1eDI5WJthHvLvrsDi3xXyvA3qZCviu4Dvh0onNkmdqDNxJ1O8K4HFtW+"+
"r1cIatCgQkJCHvQgzKV4gpUmOIpHMIIDhQQFVkMxQ0EwggN6AgYA/gwb4mOjggNu"+
"MIIDajCCA2YwggLPoAMCAQICEA2LT+6q0hhb9HVqnSnhf/swDQYJKoZIhvcNAQEC"+
"BQAwXzELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYD"+
"VQQLEy5DbGFzcyAxIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9y"+
"aXR5MB4XDTk4MDUxMjAwMDAwMFoXDTA4MDUxMjIzNTk1OVowgcwxFzAVBgNVBAoT"+
"DlZlcmlTaWduLCBJbmMuMR8wHQYDVQQLExZWZXJpU2lnbiBUcnVzdCBOZXR3b3Jr"+
"MUYwRAYDVQQLEz13d3cudmVyaXNpZ24uY29tL3JlcG9zaXRvcnkvUlBBIEluY29y"+
"cC4gQnkgUmVmLixMSUFCLkxURChjKTk4MUgwRgYDVQQDEz9WZXJpU2lnbiBDbGFz"+
"cyAxIENBIEluZGl2aWR1YWwgU3Vic2NyaWJlci1QZXJzb25hIE5vdCBWYWxpZGF0"+
"ZWQwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALtaRIoEFrtV/QN6ii2UTxV4"+
"NrgNSrJvnFS/vOh3Kp258Gi7ldkxQXB6gUu5SBNWLccI4YRCq8CikqtEXKpC8IIO"+
"Aukv+8I7u77JJwpdtrA2QjO1blSIT4dKvxna+RXoD4e2HOPMxpqOf2okkuP84GW6"+
"p7F+78nbN2rISsgJBuSZAgMBAAGjgbQwgbEwEQYJYIZIAYb4QgEBBAQDAgEGMDUG"+
"A1UdHwQuMCwwKqAooCaGJGh0dHA6Ly9jcmwudmVyaXNpZ24uY29tL3BjYTEuMS4x"+
"LmNybDBHBgNVHSAEQDA+MDwGC2CGSAGG+EUBBwEBMC0wKwYIKwYBBQUHAgEWH3d3"+
"dy52ZXJpc2lnbi5jb20vcmVwb3NpdG9yeS9SUEEwDwYDVR0TBAgwBgEB/wIBADAL"+
"BgNVHQ8EBAMCAQYwDQYJKoZIhvcNAQECBQADgYEAQnwO34x5TKy/COxNVS9QiaDF"+
"Xk4uXpUym3mtZRELHEpSxNWoMSGO3hCbbAjFB+YDuefINHgJCfK8BkL4WoyD0Yre"+
"qiL12eMh0s9ljAYzsM0gsjPNCr0+4Z3BNalksKelJFvp8WjrE8R8N/SUZA2axb0z"+
"F++DM6A+5ao+rthzH60wggMmBApWQzRQQ0FHMjE4MIIDFgIGAP4MDNK8o4IDCjCC"+
"AwYwggMCMIICawIQfrYRqzLIQdterAHjlZ7//TANBgkqhkiG9w0BAQUFADCBwTEL"+
"MAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTwwOgYDVQQLEzND"+
"bGFzcyA0IFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IC0g"+
"RzIxOjA4BgNVBAsTMShjKSAxOTk4IFZlcmlTaWduLCBJbmMuIC0gRm9yIGF1dGhv"+
"cml6ZWQgdXNlIG9ubHkxHzAdBgNVBAsTFlZlcmlTaWduIFRydXN0IE5ldHdvcmsw"+
"HhcNOTgwNTE4MDAwMDAwWhcNMTgwNTE4MjM1OTU5WjCBwTELMAkGA1UEBhMCVVMx"+
"FzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTwwOgYDVQQLEzNDbGFzcyA0IFB1Ymxp"+
"YyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IC0gRzIxOjA4BgNVBAsT"+
"MShjKSAxOTk4IFZlcmlTaWduLCBJbmMuIC0gRm9yIGF1dGhvcml6ZWQgdXNlIG9u"+
"bHkxHzAdBgNVBAsTFlZlcmlTaWduIFRydXN0IE5ldHdvcmswgZ8wDQYJKoZIhvcN"+
"AQEBBQADgY0AMIGJAoGBALrw5M/5xK6FVLkHV/mPxX9oEfjEF7BE3OMwc9UqYiq4"+
"0Mwc7Shbfr1q3LORJMpBYjz8AgG/HBYxlAWXdm6irb1hF2xOMIbwUTcqUMeoYoHc"+
"W0qqwaC0busv5VfFsStAcNtaTaGOH70DH9gD1I9MmXG84oLMWOiYOobThjjzACkf"+
"AgMBAAEwDQYJKoZIhvcNAQEFBQADgYEAimhih3LnhJAJAtsAsSj/GMW1Y2SaK8HS"+
"91/oHwyvyev1HaEEfj/jpo7HHf0oEHV8P8r5FyYnbyvB28nDa3ymxtzlWo3770DI"+
"h+8ZUDZXh/HyP+Xqo5aZl62Zrzu/hLfVnmyLCqPv52L7pnfoL06G3TGi88pWmOyH"+
"ntmCr4RSQegwggMmBApWQzNQQ0FHMjI4MIIDFgIGAP4MDfFbo4IDCjCCAwYwggMC"+
"MIICawIQfdn+B8+oHrcQeWf7p4k0xjANBgkqhkiG9w0BAQUFADCBwTELMAkGA1UE"+
"BhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTwwOgYDVQQLEzNDbGFzcyAz"+
"IFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IC0gRzIxOjA4"+
"BgNVBAsTMShjKSAxOTk4IFZlcmlTaWduLCBJbmMuIC0gRm9yIGF1dGhvcml6ZWQg"+
"dXNlIG9ubHkxHzAdBgNVBAsTFlZlcmlTaWduIFRydXN0IE5ldHdvcmswHhcNOTgw"+
"NTE4MDAwMDAwWhcNMjgwODAxMjM1OTU5WjCBwTELMAkGA1UEBhMCVVMxFzAVBgNV"+
"BAoTDlZlcmlTaWduLCBJbmMuMTwwOgYDVQQLEzNDbGFzcyAzIFB1YmxpYyBQcmlt"+
"YXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5IC0gRzIxOjA4BgNVBAsTMShjKSAx"+
"OTk4IFZlcmlTaWduLCBJbmMuIC0gRm9yIGF1dGhvcml6ZWQgdXNlIG9ubHkxHzAd"+
"BgNVBAsTFlZlcmlTaWduIFRydXN0IE5ldHdvcmswgZ8wDQYJKoZIhvcNAQEBBQAD"+
"gY0AMIGJAoGBAMxe0RFdXGnQq9O5akyZH1mYMI4WhSBGbUc/1IUghOFts/ik7Qzx"+
"Fw87+af5JdfBz4Rj8nxjz6JH8sZbM45kQARowYC5ZBxFd8fYbvWVKTxQ6DTXeB+o"+
"um1DkZWPRVdefsX7yqQE6+qXN1Qwb7sBRzIzzdxXm2RpYfibHRyJT1xnAgMBAAEw"+
"DQYJKoZIhvcNAQEFBQADgYEAUU3NvlzLmBmcFbIBOXguTQ9ncHCZxhBalKRTTVRt"+
"K68NXUCLZNPX7t5WYZJfpsQdEGE20ywnPOgpCbkRZHTMtXOfHEipvGEB7uIXpgzj"+
"QAg7DufrRHMqmvFpku9xFMM5rHGnkQlv5HEGs7pZVyZ5APb4DaIzMCjUqlignZ1p"+
"kf0wggJcBAZWQzJQQ0EwggJQAgYA/gwVNJyjggJEMIICQDCCAjwwggGlAhAtG/xK"+
"F42jkevn//WLRb4LMA0GCSqGSIb3DQEBAgUAMF8xCzAJBgNVBAYTAlVTMRcwFQYD"+
"VQQKEw5WZXJpU2lnbiwgSW5jLjE3MDUGA1UECxMuQ2xhc3MgMiBQdWJsaWMgUHJp"+
"bWFyeSBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTAeFw05NjAxMjkwMDAwMDBaFw0y"+
"ODA4MDEyMzU5NTlaMF8xCzAJBgNVBAYTAlVTMRcwFQYDVQQKEw5WZXJpU2lnbiwg"+
"SW5jLjE3MDUGA1UECxMuQ2xhc3MgMiBQdWJsaWMgUHJpbWFyeSBDZXJ0aWZpY2F0"+
"aW9uIEF1dGhvcml0eTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAtlqLow1q"+
"I4OAa885h/QhEzMGTCWi7VUSl8WngLn6g8EgoPovFQ18oWBrfnks+gYPOq72G2+x"+
"0v8vKFJfg31LxHq3+GYfgFT8t8KOWUoUV0bRmpO+QZEDuxWAk1zr58wIbD8+s0r8"+
"/0tsI9VQgiZEGY4jw3HqGSRHBJ51v8imAB8CAwEAATANBgkqhkiG9w0BAQIFAAOB"+
"gQCKGyv6OcF0117YGWSiWEotN+AzRw+s7feq2x7kiwZcYCfKRVLOFu8/BmTnlGh8"+
"YDMVEWmvnWKNowNUa6a+5e4FGGAEv0KA/dCoqB4BO/ejXK+j3OYmgCM8uER09wqu"+
"SYtheMwkv4iKpw7qcxlB/U0D8IjR5XiNpSpP9pcNF3fK2DCCAyYEClZDMVBDQUcy"+
"MjgwggMWAgYA/gwL6QijggMKMIIDBjCCAwIwggJrAhBMx+qqmD5x05MQ+D06iZGS"+
"MA0GCSqGSIb3DQEBBQUAMIHBMQswCQYDVQQGEwJVUzEXMBUGA1UEChMOVmVyaVNp"+
"Z24sIEluYy4xPDA6BgNVBAsTM0NsYXNzIDEgUHVibGljIFByaW1hcnkgQ2VydGlm"+
"aWNhdGlvbiBBdXRob3JpdHkgLSBHMjE6MDgGA1UECxMxKGMpIDE5OTggVmVyaVNp"+
"Z24sIEluYy4gLSBGb3IgYXV0aG9yaXplZCB1c2Ugb25seTEfMB0GA1UECxMWVmVy"+
"aVNpZ24gVHJ1c3QgTmV0d29yazAeFw05ODA1MTgwMDAwMDBaFw0yODA4MDEyMzU5"+
"NTlaMIHBMQswCQYDVQQGEwJVUzEXMBUGA1UEChMOVmVyaVNpZ24sIEluYy4xPDA6"+
"BgNVBAsTM0NsYXNzIDEgUHVibGljIFByaW1hcnkgQ2VydGlmaWNhdGlvbiBBdXRo"+
"b3JpdHkgLSBHMjE6MDgGA1UECxMxKGMpIDE5OTggVmVyaVNpZ24sIEluYy4gLSBG"+
"b3IgYXV0aG9yaXplZCB1c2Ugb25seTEfMB0GA1UECxMWVmVyaVNpZ24gVHJ1c3Qg"+
"TmV0d29yazCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAqtC6vhYtuIPUytIP"+
"vHYxypTYHZOMVgK82W8ab1I2bnVWClXT30OHIRFlin6PvSHeazI/G4Q0lQWdQTXr"+
"kuuW3apZPwFTbZlP7eXiKlqQwbnEphXPyEXrpl2OnD7wZCR2pc2rGm+22HtRYW6m"+
"f4fI4rflNNxBiOoJQL5zkj1r53UCAwEAATANBgkqhkiG9w0BAQUFAAOBgQCpT8MN"+
"x2e+LMvZqM0tded+FZ47cut+61wtCYfWa21gfOWuxZAjDFxK0K+xXfPHtgrb4BWT"+
"Dd0DvMd2irXdT8ObE3W4AcDmyVtrpbiJ3Kyk3XLtTqH3T7wG0+rIZHR7wpVBnGVz"+
"WPGQmjxqsZjJxIe8z0VtReJuIj/+vA8xXOjy2TCCAyYEClZDNFBDQUcyMjgwggMW"+
"AgYA/gwJ2+KjggMKMIIDBjCCAwIwggJrAhAyiI6a0vXrE0f4f8QgNyX4MA0GCSqG"+
"SIb3DQEBBQUAMIHBMQswCQYDVQQGEwJVUzEXMBUGA1UEChMOVmVyaVNpZ24sIElu"+
"Yy4xPDA6BgNVBAsTM0NsYXNzIDQgUHVibGljIFByaW1hcnkgQ2VydGlmaWNhdGlv"+
"biBBdXRob3JpdHkgLSBHMjE6MDgGA1UECxMxKGMpIDE5OTggVmVyaVNpZ24sIElu"+
"Yy4gLSBGb3IgYXV0aG9yaXplZCB1c2Ugb25seTEfMB0GA1UECxMWVmVyaVNpZ24g"+
"VHJ1c3QgTmV0d29yazAeFw05ODA1MTgwMDAwMDBaFw0yODA4MDEyMzU5NTlaMIHB"+
"MQswCQYDVQQGEwJVUzEXMBUGA1UEChMOVmVyaVNpZ24sIEluYy4xPDA6BgNVBAsT"+
"M0NsYXNzIDQgUHVibGljIFByaW1hcnkgQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkg"+
"LSBHMjE6MDgGA1UECxMxKGMpIDE5OTggVmVyaVNpZ24sIEluYy4gLSBGb3IgYXV0"+
"aG9yaXplZCB1c2Ugb25seTEfMB0GA1UECxMWVmVyaVNpZ24gVHJ1c3QgTmV0d29y"+
"azCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAuvDkz/nEroVUuQdX+Y/Ff2gR"+
"+MQXsETc4zBz1SpiKrjQzBztKFt+vWrcs5EkykFiPPwCAb8cFjGUBZd2bqKtvWEX"+
"bE4whvBRNypQx6higdxbSqrBoLRu6y/lV8WxK0Bw21pNoY4fvQMf2APUj0yZcbzi"+
"gsxY6Jg6htOGOPMAKR8CAwEAATANBgkqhkiG9w0BAQUFAAOBgQCFjBLBp7lQFXrL"+
"Pqy4Q4rcqt0UuomBfgE8I3EhiC+C3GP6AkWsRVnXKlhEW7efgTuSaD3iNyT1e2yP"+
"djWWCahZnbnOI6t01oP9MnMn2Gk+Q3T2rsWJmudTfOl79kvzwWWD3o2KnDyIjTlZ"+
"/Ko/Io2hwWZQgXJM7SJkT0/KgJG2KTCCAl8ECFZDMVBDQTI4MIICUQIGAP4MFy6m"+
"o4ICRTCCAkEwggI9MIIBpgIRAM26f1bw3+S8VP4irLNyqlUwDQYJKoZIhvcNAQEC"+
"BQAwXzELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYD"+
"VQQLEy5DbGFzcyAxIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9y"+
"aXR5MB4XDTk2MDEyOTAwMDAwMFoXDTI4MDgwMTIzNTk1OVowXzELMAkGA1UEBhMC"+
"VVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYDVQQLEy5DbGFzcyAxIFB1"+
"YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5MIGfMA0GCSqGSIb3"+
"DQEBAQUAA4GNADCBiQKBgQDlGb9to1ZhLZlIcfZn3rmN67eehoAKkQ76OCWvRoiC"+
"5XOooJskXQ0fzGVuDLDQVoQYh5oGmxChc9+0WDlrbsH2FdWoqD+qEgaNMax/sDTX"+
"jzRniAnNFBHiTkVWaR94AoDa3EeRKbs2yWNcxeDXLYd7obcysHswuiovMaruo2fa"+
"2wIDAQABMA0GCSqGSIb3DQEBAgUAA4GBAEw/uIvGaN/uQzMOXemmyweETXoz/5Ib"+
"9Dat2JUiNmgRbHxCzPOcLsQHPxSwD0//kJJ2+eK8SumPzaCACvfFKfGCIl24sd2B"+
"I6N7JRVGMHkW+OoFS5R/HcIcyOO39BBAPBPDXx9T6EjkhrR7oTWweyW6uNOOqz84"+
"nQA0AJjz0XGUMB0GCSqGSIb3DQEFCQQQf9d9HQReZgueRE0+t73EmAQUT8xyUoaZ"+
"QVi6nnYEzboH6iRkdzU=";
    /**
     * Password applied to each private-key entry: setKeyEntry stores keys under it and every
     * getKey call recovers them with it, so changing it leaves keys stored earlier unrecoverable;
     * checkKeyStoreOld also tries it as a second whole-store password.
     */
    private String KS_PASS = "'@223wsdwwqwe2###\"\"ffDeda9901233ad830123844aaajskqe12374 1$%%%^%"+((char)163)+((char)163)+"$$"+((char)163)+"!_)()()()()(!!!!!"+((char)163)+"****";
    /**
     * Password for the keystore as a whole, used by every load and by store() in saveKeyStore.
     */
    private String KS_PASS2 = "012RRSTRRWDIBM0GCURRIG";

    static Integer threadLock=new Integer(0);
    private serverMain mainClass;
    /**
     * Volatile so that status changes made by startService, stopService or pauseService on one
     * thread are seen by the polling loop in run on another.
     */
    private volatile int runStat;
    
    /**
     * Name of the store last loaded by checkKeyStore, compared case-insensitively with the name in
     * the control row; its starting value cannot equal a numeric store name written by
     * saveKeyStore, so the first check loads.
     */
    String currentStore="None";

    /**
     * CRLs by key: getCRLFromCert uses the base64 MD5 of issuer DN text plus hex serial, while the
     * CRL-store message uses whatever key the caller sends; entries are never expired here, only
     * the clear message removes one.
     */
    private Hashtable crlCache=new Hashtable(100);
    
    /**
     * Null means not loaded; checkKeyStore returns at once when it is set, and sets it back to
     * null after a failed load so the next getKeyStore call tries again.
     */
    protected KeyStore ks;

    /**
     * setKeyStoreModified(true) saves first and then still leaves this false; the run loop reads
     * it before its periodic save.
     */
    private boolean ksModified;
    
    /**
     * Set by checkKeyStoreOld from the certificate.keystore.initialisefrom property; it names the
     * file that method initialises from.
     */
    private String storeName;

    /**
     * Passing true saves the whole store to the database at once; either way the flag ends up
     * false, so a true argument never waits for the run loop.
     */
    public void setKeyStoreModified(boolean isModified)
    {
        if(isModified)
        {
            saveKeyStore();
        }
        ksModified=false;
    }

    public boolean getKeyStoreModified() {
        return ksModified;
    }

    public String getServiceName()
    {
        return "Certificate Store Service";
    }

    public void startService()
    {
        // RUNNING, STOPPED, PAUSED and CLOSED are inherited constants; run polls the value written
        // here every 500 ms.
        setStatus(RUNNING);
        System.out.println(getServiceName()+": Running");
    }

    public void stopService()
    {
        setStatus(STOPPED);
        System.out.println(getServiceName()+": Stopping");
    }

    public void pauseService()
    {
        setStatus(PAUSED);
        System.out.println(getServiceName()+": Paused");
    }
    
    /**
     * Loads on first use; the result is null when loading failed, and the handlers then fail
     * inside their own try blocks and reply with status -1.
     */
    KeyStore getKeyStore() {
        checkKeyStore();
        return ks;
    }
    
    public int getStatus()
    { 
        return runStat;    
    }
    
    public void setStatus(int newStat)
    {
        runStat=newStat;
    }
    
    public void setServer(serverMain mainClass)
    {
        this.mainClass=mainClass;
    }

    public serverMain getServer()
    {
        return mainClass;
    }

    /**
     * storeName must be a number, the key of the PKISTORE2 segment rows. If it does not parse, or
     * the query fails or finds nothing, the name is opened as a file path instead.
     */
    InputStream getStoreInputStream(String storeName) throws FileNotFoundException,IOException
    {
        Vector params=new Vector();
        Vector Results=new Vector();
        try
        {
            // A non-numeric name throws NumberFormatException here; the empty catch turns that
            // into the file fallback below.
            params.add(new Integer(storeName));
            Results=new PkidetailsHome().ExecRemotelyByPropGetFullResults("PKISTORE2.findStoreRevSQL",params);
        }
        catch(Exception e){}
        if(Results.isEmpty())
        {
            return new FileInputStream(storeName);
        }
        else
        {
            Iterator it=Results.iterator();
            String theData="";
            while(it.hasNext())
            {
                // Column 3 of each row is one text segment; segments are joined in the order the
                // rows come back, and the result only decodes to the store written by saveKeyStore
                // if that order follows the segment numbers.
                theData+=((Vector)it.next()).get(3).toString();
            }

            // The MIME decoder skips the newline separators that saveKeyStore's encoder inserted
            // every 76 characters, including those that fall at segment edges.
            Base64.Decoder dec=Base64.getMimeDecoder();
            return new ByteArrayInputStream(dec.decode(theData));
        }
    }

    /**
     * Returns null both when the alias holds no key and when recovery with KS_PASS throws, so
     * callers cannot tell the two apart.
     */
    Key getKeyForCert(KeyStore store,String alias)
    {
        Key key=null;
        try {
            key = store.getKey(alias, KS_PASS.toCharArray());
        }catch( UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e){}
        return key;
    }

    /**
     * Three outcomes: with no control row it creates one with an empty store name, loads the
     * embedded data and saves it; with a named store that differs from currentStore it loads that
     * store; with an empty name it builds from the embedded data and saves. Any other failure
     * leaves ks null. When ks is already set, or the name equals currentStore, nothing is loaded.
     */
    public void checkKeyStore()
    {
        if(ks!=null)return;
        String newStoreName="";
        boolean createBlank=false;
        try
        {
            PkidetailsHome pkih=new PkidetailsHome();
            Vector rs=pkih.ExecRemotelyByPropGetFullResults("PKICTRL.findAllFullDataSQL");
            if(rs.isEmpty())
            {
                Vector params=new Vector(2);
                params.add(new Integer(1));
                params.add("");
                pkih.ExecRemotelyByProp("PKICTRL.createSQL",params);
                // Needs the IAIK provider registered; otherwise getInstance throws, the catch sees
                // createBlank false and ks stays null.
                ks=KeyStore.getInstance("IAIKKeyStore","IAIK");
                InputStream is=getInitialInputStream();
                ks.load(is,KS_PASS2.toCharArray());
                is.close();
                // Saves immediately; currentStore is not set on this path, so it keeps its
                // starting value.
                setKeyStoreModified(true);
                return;
            }
            else
            {
                try
                {
                    // The store name is column 2 of the first control row; a missing row or a null
                    // column throws here and is treated as no store.
                    Vector rsLine=(Vector)rs.get(0);
                    newStoreName=rsLine.get(2).toString();
                    if(newStoreName==null)newStoreName="";
                }
                catch(Exception E){ newStoreName="";}
                // A name equal to the store already loaded means no reload.
                if(!newStoreName.equalsIgnoreCase(currentStore))
                {
                    ks=KeyStore.getInstance("IAIKKeyStore","IAIK");
                    if(newStoreName.equals(""))
                    {
                        createBlank=true;
                        // Used only to jump to the catch block with createBlank set, which builds
                        // the store from the embedded data.
                        throw new Exception("No current keystore, Creating blank Keystore");
                    }
                    // Reads the database segments for this store number, or a file of that name
                    // when there are none.
                    InputStream is=getStoreInputStream(newStoreName);
                    ks.load(is,KS_PASS2.toCharArray());
                    // Loaded from database segments, so the flag is cleared without saving; a
                    // store read from a file leaves the flag as it was.
                    if(is instanceof ByteArrayInputStream) setKeyStoreModified(false);
                    is.close();
                    // Recorded only after a successful load.
                    currentStore=newStoreName;
                    return;
                }
            }
        }
        catch(Exception E)
        {
            Debugger.trace("Failed to load Key Store, creating new one. Reason below");
            Debugger.logError(E);
            // Only the empty-name case goes on to build a store; every other failure leaves ks
            // null so the next getKeyStore call retries.
            if(!createBlank)
            {
                ks=null;
                return;
            }
            try {
                // A new instance is made because the one created before the throw was never
                // loaded.
                ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
                InputStream is = getInitialInputStream();
                try {
                    ks.load(is, KS_PASS2.toCharArray());
                    is.close();
                } catch (CertificateException | NoSuchAlgorithmException | IOException e) {
                }
                // The save writes the embedded store out as a new numbered set of segments and
                // records that number in the control row.
                setKeyStoreModified(true);
                return;
            }catch(NoSuchProviderException | KeyStoreException e){return;}
        }
    }

    /**
     * Loader that initialises from the file named by the certificate.keystore.initialisefrom
     * property when the control row names no store; each load tries KS_PASS2 first and KS_PASS
     * second, and as a last resort it saves an empty keystore from the default provider.
     */
    public void checkKeyStoreOld()
    {
        if(ks!=null)return;
        String newStoreName="";
        storeName=serverMain.getProperty("certificate.keystore.initialisefrom");

        try
        {
            PkidetailsHome pkih=new PkidetailsHome();
            Vector rs=pkih.ExecRemotelyByPropGetFullResults("PKICTRL.findAllFullDataSQL");
            if(rs.isEmpty())
            {
                Vector params=new Vector(2);
                params.add(new Integer(1));
                params.add("");
                pkih.ExecRemotelyByProp("PKICTRL.createSQL",params);
                // Re-reads so the new row, with its empty store name, is the one examined below;
                // that empty name sends control to the file initialisation in the catch.
                rs=pkih.ExecRemotelyByPropGetFullResults("PKICTRL.findAllFullDataSQL");
            }

            try
            {
                Vector rsLine=(Vector)rs.get(0);
                newStoreName=rsLine.get(2).toString();
                if(newStoreName==null)newStoreName="";
            }
            catch(Exception E){ newStoreName="";}

            if(!newStoreName.equalsIgnoreCase(currentStore))
            {
                ks=KeyStore.getInstance("IAIKKeyStore","IAIK");
                // Throws to reach the catch, which initialises from the property's file.
                if(newStoreName.equals(""))throw new Exception("No current keystore, Loading Initial Keystore");
                InputStream is=getStoreInputStream(newStoreName);
                try
                {
                    ks.load(is,KS_PASS2.toCharArray());
                }
                catch(Exception E)
                {
                    try{is.close();}catch(Exception e){}
                    // The first load may have consumed part of the stream, so the store is
                    // reopened before the retry with the other password.
                    is=getStoreInputStream(newStoreName);
                    Debugger.trace("load with new password failed, fall back to old password");
                    ks.load(is,KS_PASS.toCharArray());
                }

                // Both branches clear the flag without saving.
                if(is instanceof ByteArrayInputStream) setKeyStoreModified(false); else setKeyStoreModified(false);
                is.close();
                currentStore=newStoreName;
            }

        }
        catch(Exception ex)
        {
            Debugger.logError(ex);
            System.out.println("Initializing keystore from "+storeName);
            try
            {
                FileInputStream is=new FileInputStream(storeName);
                try
                {
                    // Same two-password order as the database load, with the file reopened between
                    // attempts.
                    ks.load(is,KS_PASS2.toCharArray());
                    }
                    catch(Exception E)
                    {
                        try{is.close();}catch(Exception e){}
                        is=new FileInputStream(storeName);
                        Debugger.trace("load with new password failed, fall back to old password");
                        ks.load(is,KS_PASS.toCharArray());
                    }
                    is.close();
                    currentStore=newStoreName;
                    // Copies the file's contents into the database as a new numbered store.
                    saveKeyStore();
            }
            catch(Exception E)
            {
                Debugger.logError(E);
                try
                {
                    Debugger.logError(E);
                    // Last resort: an empty store from whichever provider supplies the
                    // IAIKKeyStore type, created by load(null,null) and saved so the control row
                    // names it.
                    ks=KeyStore.getInstance("IAIKKeyStore");
                    ks.load(null,null);
                    saveKeyStore();
                }
                catch(Exception E2)
                {
                    Debugger.logError(E2);
                    System.out.println("Unable to load Keystore: "+E2.getMessage());
                }
            }
        }
    }

    /**
     * Loads the store, then loops every 500 ms until the status is STOPPED: while RUNNING, every
     * tenth pass saves if the modified flag is set; in any other state the counter restarts. After
     * the loop a final save check runs and the status becomes CLOSED; an exception, including an
     * interrupt during sleep, is logged and CLOSED is then not set.
     */
    public void run()
    {
        checkKeyStore();
        setStatus(RUNNING);
        int ProcCount=0;
        try
        {
            // 1 = stopping, 2 = running
            while(getStatus()!=STOPPED)
            {
                if(getStatus()==RUNNING)
                {
                    // Ten passes of 500 ms, so while RUNNING the flag is checked about every 5
                    // seconds; pausing restarts the count at zero.
                    if(ProcCount>=10)
                    {
                        ProcCount=0;
                        if(getKeyStoreModified()) saveKeyStore();
                    }
                ProcCount++;
                }
                else
                {
                ProcCount=0;
                }
            Thread.sleep(500);
            }
                // One last check so a change made just before stopping is written out.
                if(getKeyStoreModified())
                {
                    saveKeyStore();
                }
        System.out.println(getServiceName()+": Stopped");
        setStatus(CLOSED);
        }
        catch(Exception E){ Debugger.logError(E);}
    }

    /**
     * Copies oldName byte for byte to newName through a 65535-byte buffer; the old file stays in
     * place and failures are only logged.
     */
    void renameStore(String oldName,String newName)
    {
        try
        {
            FileInputStream fi=new FileInputStream(oldName);
            FileOutputStream fo=new FileOutputStream(newName);
            byte[] buffer=new byte[65535];
            // Starts at 1 only to enter the loop; read returns -1 at end of file, which ends it.
            int read=1;
            while(read>0)
            {
                read=fi.read(buffer);
                if(read>0)fo.write(buffer,0,read);
            }
            fo.close();
            fi.close();
            fo=null;
            fi=null;
        }
        catch(Exception E){ Debugger.logError(E);}
    }

    /**
     * Writes the whole store under a new number from the PKISTORE counter: encodes it to base64
     * text, inserts it as segments numbered from 1 into PKISTORE2, and only after the last segment
     * runs PKICTRL.updateSQL with that number, so the control row never names a half-written
     * store. Segment sets of earlier saves are not removed here. Failures are logged and leave the
     * flag unchanged.
     */
    void saveKeyStore()
    {
        // Null when loading failed; store() then throws and the catch logs it.
        KeyStore store=getKeyStore();
        try
        {
            PkidetailsHome pkih=new PkidetailsHome();
            Vector rs=pkih.ExecRemotelyByPropGetFullResults("PKICTRL.findAllFullDataSQL");
            // Makes sure a control row exists before it is updated at the end.
            if(rs.isEmpty())
            {
                Vector params=new Vector(2);
                params.add(new Integer(1));
                params.add("");
                pkih.ExecRemotelyByProp("PKICTRL.createSQL",params);
                rs=pkih.ExecRemotelyByPropGetFullResults("PKICTRL.findAllFullDataSQL");
            }
            // Taken before writing; a failure midway leaves segments under a number the control
            // row never gets.
            Integer storeNum=serverMain.getNextInternalNumber("PKISTORE");
            // MIME encoding breaks the text into 76-character lines with a newline after each;
            // those newlines are part of the text cut into segments, and the MIME decoder in
            // getStoreInputStream ignores them.
            Base64.Encoder enc=Base64.getMimeEncoder(76, new byte[]{'\n'});
            ByteArrayOutputStream bos=new ByteArrayOutputStream();

            store.store(bos,KS_PASS2.toCharArray());
            String encStore=enc.encodeToString(bos.toByteArray());
            bos.close();
                // The encoded store is written in segments of 240 characters
                int segment=1;
                int curStart=0;
                // Example: 600 characters of text give segments 1, 2 and 3 covering 0-240, 240-480
                // and 480-600; after the third, curStart and curEnd are both 600 and the loop
                // ends. Text shorter than 240 characters gives a single segment.
                int curEnd=Math.min(240,encStore.length());
                Vector params=new Vector();
                while(true)
                {
                    String chunk=encStore.substring(curStart,curEnd);
                    params.clear();
                    params.add(storeNum);
                    params.add(new Integer(segment));
                    params.add(chunk);
                    try
                    {
                        pkih.ExecRemotelyByProp("PKISTORE2.createSQL",params);
                    }
                    catch(Exception E)
                    {
                        // Rethrown so the outer catch skips the control-row update for this
                        // incomplete store.
                        throw E;
                    }

                    curStart=curEnd;
                    curEnd+=240;
                    if(curEnd>encStore.length()) curEnd=encStore.length();
                    if(curEnd<=curStart)break;
                    segment++;
                }
                // This local shadows the storeName field; the control row receives the store
                // number as text, which getStoreInputStream later parses back.
                String storeName=storeNum.toString();
                params=new Vector(1);
                params.add(storeName);
                pkih.ExecRemotelyByProp("PKICTRL.updateSQL",params);
            setKeyStoreModified(false);
        }
        catch(Exception E){ Debugger.logError(E);}
    }

    /**
     * Replaces the whole keystore with the contents of a zip made by getStoreBackup. A first pass
     * opens every .pfx entry with the passphrase, so a wrong passphrase fails before the current
     * store is touched; the second pass fills a fresh empty store, adding .pfx entries as key
     * entries and all other entries as certificates. A failure in the second pass restores the
     * previous store and rethrows; success saves the new store to the database.
     */
    public boolean restoreKeystoreBackup(char[] passPhrase,byte[] data) throws Exception
    {
        ByteArrayInputStream bis=new ByteArrayInputStream(data);
        ZipInputStream is=new ZipInputStream(bis);
        PKIDetail dets[];
        ZipEntry entry=null;
        // First pass: open every digital ID to check the passphrase
        try{
        // An IOException while reading the zip ends this check early without an error; other
        // exceptions from opening an ID propagate with the store unchanged.
        while((entry=is.getNextEntry())!=null)
        {
            if(entry.getName().endsWith(".pfx"))
            {
                PKIDetail.openDigitalID(is,passPhrase);
            }
        }
        }catch(IOException e){}
        // Kept so a failed restore can put the previous store back.
        KeyStore oldStore=ks;
        // Default-provider empty store; because ks is now set, getKeyStore below returns it
        // without going to the database.
        ks=KeyStore.getInstance("IAIKKeyStore");
        ks.load(null,null);
        KeyStore store=getKeyStore();
        is.close();
        bis.close();
        // The zip stream cannot be rewound, so the data is wrapped again for the second pass.
        bis=new ByteArrayInputStream(data);
        is=new ZipInputStream(bis);
        entry=null;
        try
        {
            while((entry=is.getNextEntry())!=null)
            {
                String s=entry.getName();
                // The alias is the entry name minus its last four characters, e.g. server.pfx
                // becomes server; a name shorter than four characters throws and triggers the
                // rollback.
                String alias=s.substring(0,s.length()-4);
                if(entry.getName().endsWith(".pfx"))
                {
                    dets=PKIDetail.openDigitalID(is,passPhrase);
                    X509Certificate cert=dets[0].getCertificate();
                    PrivateKey privKey=dets[0].getPrivateKey();
                    java.security.cert.Certificate[] certChain=(java.security.cert.Certificate[])null;
                    try
                    {
                        // The chain is searched in the store being rebuilt, so only certificates
                        // added from earlier zip entries can complete it; when none do, the key is
                        // stored with its own certificate alone.
                        certChain=establishCertChain(cert);
                    }
                    catch(Exception E)
                    {
                        certChain=new java.security.cert.Certificate[1];
                        certChain[0]=cert;
                    }
                    // Keys are stored under KS_PASS, the same password every getKey call in this
                    // class uses.
                    store.setKeyEntry(alias,privKey,KS_PASS.toCharArray(),certChain);
                }
                else
                {
                    // Any entry not ending in .pfx is read as an X.509 certificate and becomes a
                    // certificate entry.
                    X509Certificate cert=new X509Certificate(is);
                    store.setCertificateEntry(alias,cert);
                }
            }
        }catch(Exception e){ ks=oldStore; throw e; }
            ks=store;
            saveKeyStore();
        return true;
    }

    /**
     * Builds a zip with one entry per alias that has a certificate: a key entry whose key KS_PASS
     * recovers becomes alias.pfx, a PKCS#12 file encrypted with passPhrase holding the key and
     * that one certificate; any other entry becomes alias.cer with the certificate's encoding.
     * Aliases with no certificate are left out. restoreKeystoreBackup reads this layout back.
     */
    public byte[] getStoreBackup(char[] passPhrase,boolean exportChain,boolean strongSec) throws IOException,KeyStoreException, InvalidKeyException, CertificateException, PKCSException
    {
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        ZipOutputStream os=new ZipOutputStream(bos);
        KeyStore store=getKeyStore();
        Enumeration enumeration=store.aliases();
        while (enumeration.hasMoreElements())
        {
            String s=(String)enumeration.nextElement();
            Certificate certificate=store.getCertificate(s);
            Key key=null;
            if(certificate!=null)
            {
                try
                {
                    // A key that cannot be recovered is treated like no key, so that alias is
                    // exported as a plain certificate.
                    key=store.getKey(s,KS_PASS.toCharArray());
                }
                catch(UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e)
                {
                }
                if(key!=null)
                {
                    // The local key ID links the key bag to the certificate bag inside one PKCS#12
                    // file; every alias gets its own file, so the repeated value never links
                    // entries across aliases.
                    byte[] keyId=new byte[] {1,2,3,4};
                    // Re-parsed from its encoding so the key is in the form the IAIK bag classes
                    // take.
                    PrivateKey pk=PrivateKeyInfo.getPrivateKey(key.getEncoded());
                    KeyBag pkbag =new KeyBag(pk,s,keyId);
                    java.security.cert.Certificate[] wrkChain=new java.security.cert.Certificate[1];
                    wrkChain[0]=certificate;
                    int endCount=1;
                    // With endCount fixed at 1, only the entry's own certificate goes into the bag
                    // array.
                    CertificateBag[] certBag=new CertificateBag[endCount];
                    for(int counter=0;counter!=endCount;counter++)
                    {
                        certBag[counter]=new CertificateBag(new X509Certificate(wrkChain[counter].getEncoded()));
                    }
                    certBag[0].setFriendlyName(s);
                    certBag[0].setLocalKeyID(keyId);
                    PKCS12 pkcs12=new PKCS12(pkbag,certBag,strongSec);
                    // Encrypted with the caller's passphrase rather than any keystore password, so
                    // restoring needs that same passphrase.
                    pkcs12.encrypt(passPhrase);
                    ZipEntry itm=new ZipEntry(s+".pfx");
                    os.putNextEntry(itm);
                    pkcs12.writeTo(os);
                    os.closeEntry();
                }
                else
                {
                    // Certificate-only entries are written with the IAIK certificate's writeTo, so
                    // the cast needs the store to return IAIK X509Certificate objects.
                    ZipEntry itm=new ZipEntry(s+".cer");
                    os.putNextEntry(itm);
                    ((X509Certificate)certificate).writeTo(os);
                    os.closeEntry();
                }
            }
        }
        os.close();
        return bos.toByteArray();
    }

    /**
     * True when KeyUsage reports Yes for encryption or for signature; the certificate is re-parsed
     * from its encoding so KeyUsage always gets an IAIK X509Certificate, and an alias without a
     * certificate gives false.
     */
    boolean IsCertForProcessing(KeyStore store,String alias) throws KeyStoreException,CertificateException
    {
        Certificate cert=store.getCertificate(alias);
        if(cert==null) return false;
        X509Certificate xcert=new X509Certificate(cert.getEncoded());
        KeyUsage usage=new KeyUsage(xcert);
        if(usage.pkiUsageEncryption.equals(KeyUsage.Yes) || usage.pkiUsageSignature.equals(KeyUsage.Yes)) return true;
        return false;
    }

    /**
     * Same check as IsCertForProcessing but on the encryption flag alone.
     */
    boolean IsCertForEncryption(KeyStore store,String alias) throws KeyStoreException,CertificateException
    {
        Certificate cert=store.getCertificate(alias);
        if(cert==null) return false;
        X509Certificate xcert=new X509Certificate(cert.getEncoded());
        KeyUsage usage=new KeyUsage(xcert);
        if(usage.pkiUsageEncryption.equals(KeyUsage.Yes)) return true;
        return false;
    }

    /**
     * Same check on the signature flag alone.
     */
    boolean IsCertForSignature(KeyStore store,String alias) throws KeyStoreException,CertificateException
    {
        Certificate cert=store.getCertificate(alias);
        if(cert==null) return false;
        X509Certificate xcert=new X509Certificate(cert.getEncoded());
        KeyUsage usage=new KeyUsage(xcert);
        if(usage.pkiUsageSignature.equals(KeyUsage.Yes)) return true;
        return false;
    }

    /**
     * True when KeyUsage marks the certificate as a root CA.
     */
    boolean IsCertRootCA(KeyStore store,String alias) throws KeyStoreException,CertificateException
    {
        Certificate cert=store.getCertificate(alias);
        if(cert==null) return false;
        X509Certificate xcert=new X509Certificate(cert.getEncoded());
        KeyUsage usage=new KeyUsage(xcert);
        if(usage.pkiUsageRootCA.equals(KeyUsage.Yes)) return true;
        return false;
    }

    /**
     * Intermediate means the validation flag is Yes and the root-CA flag is No, so a root CA that
     * can also validate is never listed as intermediate.
     */
    boolean IsCertIntermediateCA(KeyStore store,String alias) throws KeyStoreException,CertificateException
    {
        Certificate cert=store.getCertificate(alias);
        if(cert==null) return false;
        X509Certificate xcert=new X509Certificate(cert.getEncoded());
        KeyUsage usage=new KeyUsage(xcert);
        if(usage.pkiUsageValidation.equals(KeyUsage.Yes) && usage.pkiUsageRootCA.equals(KeyUsage.No)) return true;
        return false;
    }

    /**
     * Dispatches on the message type. Each handled case replies with status 0 on success or -1 on
     * failure, putting results or error information in Details; a type matching no case gets null.
     * Details in the request is read by position, and the cases below note their layouts.
     */
    public controlMessage handleMessage(controlMessage msg)
    {
        controlMessage retMsg=new controlMessage();
        retMsg.status=0;
        retMsg.Details=new Vector(10,2);
        String alias="";
        Certificate cert=null;
        char[] passphrase;
        // status 0 means success, -1 means error
        switch(msg.messagetype)
        {
            case controlMessage.MSGCERTBACKUPSTORE: // back up the key store as a zip
            // Request layout: passphrase as char[], then two Booleans; these reads sit outside the
            // try, so a malformed request throws out of handleMessage instead of replying -1.
            passphrase=(char[])msg.Details.get(0);
            boolean exportChain=((Boolean)msg.Details.get(1)).booleanValue();
            boolean strongSec=((Boolean)msg.Details.get(2)).booleanValue();
            try
            {
                byte[] retData=getStoreBackup(passphrase,exportChain,strongSec);
                retMsg.status=0;
                retMsg.Details.add(retData);
            }
            catch(Exception ex)
            {
                Debugger.logError(ex);
                retMsg.status=-1;
                // Falls back to toString when there is no message, then keeps only the first line,
                // so a two-line message is cut to its first line; the full message goes to the
                // server error log.
                String strMsg=ex.getMessage()!=null?ex.getMessage():ex.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to backup certificate store. ","Error was: "+ex.getMessage());
            }
                return retMsg;

            case controlMessage.MSGCERTRESTORESTORE: // restore the key store from a zip backup
            // Request layout: passphrase as char[], then the zip bytes; success leaves Details
            // empty.
            passphrase=(char[])msg.Details.get(0);
            byte[] zipData=(byte[])msg.Details.get(1);
            try
            {
                restoreKeystoreBackup(passphrase,zipData);
            }
            catch(Exception ex)
            {
                Debugger.logError(ex);
                retMsg.status=-1;
                String strMsg=ex.getMessage()!=null?ex.getMessage():ex.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to restore certificate store. ","Error was: "+ex.getMessage());
            }
            return retMsg;

            case controlMessage.MSGCERTGETLOCAL: // key entries usable for encryption or signing
            try
            {
                Vector Results=new Vector();
                KeyStore store=getKeyStore();
                Enumeration enumeration=store.aliases();
                while (enumeration.hasMoreElements())
                {
                    alias=(String)enumeration.nextElement();
                    // Key entries whose certificate allows encryption or signing; one certificate
                    // that fails to parse ends the whole listing with status -1.
                    if(store.isKeyEntry(alias) && IsCertForProcessing(store,alias))
                    {
                        Results.add(alias);
                    }
                }
                retMsg.status=0;
                retMsg.Details.add(Results);
            }
            catch(Exception e)
            {
                Debugger.logError(e);
                retMsg.status=-1;
                String strMsg=e.getMessage()!=null?e.getMessage():e.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to retrieve local certificates. ","Error was: "+e.getMessage());
            }
            return retMsg;

            case controlMessage.MSGCERTGETREMOTE: // certificate entries usable for encryption or signing
            try
            {
                Vector Results=new Vector();
                KeyStore store=getKeyStore();
                Enumeration enumeration=store.aliases();
                while (enumeration.hasMoreElements())
                {
                    alias=(String)enumeration.nextElement();
                    // Same filter for trusted-certificate entries, which hold no private key.
                    if(store.isCertificateEntry(alias) && IsCertForProcessing(store,alias))
                    {
                        Results.add(alias);
                    }
                }
                retMsg.status=0;
                retMsg.Details.add(Results);
            }
            catch(Exception e)
            {
                Debugger.logError(e);
                retMsg.status=-1;
                String strMsg=e.getMessage()!=null?e.getMessage():e.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to retrieve local certificates. ","Error was: "+e.getMessage());
            }
            return retMsg;

            case controlMessage.MSGCERTGETALL: // every alias that has a certificate
            try
            {
                Vector Results=new Vector();
                KeyStore store=getKeyStore();
                Enumeration enumeration=store.aliases();
                while (enumeration.hasMoreElements())
                {
                    alias=(String)enumeration.nextElement();
                    // Per-alias errors are ignored here, so one bad entry does not spoil the list.
                    try
                    {
                        if(store.getCertificate(alias)!=null)
                        {
                            Results.add(alias);
                        }
                    }
                    catch(Exception e){}
                }
                retMsg.status=0;
                retMsg.Details.add(Results);
            }
            catch(Exception e)
            {
                Debugger.logError(e);
                retMsg.status=-1;
                String strMsg=e.getMessage()!=null?e.getMessage():e.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to retrieve local certificates. ","Error was: "+e.getMessage());
            }
            return retMsg;

            case controlMessage.MSGCERTGETROOTCA: // root CA certificates
            try
            {
                Vector Results=new Vector();
                KeyStore store=getKeyStore();
                Enumeration enumeration=store.aliases();
                while (enumeration.hasMoreElements())
                {
                    alias=(String)enumeration.nextElement();
                    // Both entry kinds are checked, since a root CA may be stored with or without
                    // a key.
                    if((store.isCertificateEntry(alias) || store.isKeyEntry(alias)) && IsCertRootCA(store,alias))
                    {
                        Results.add(alias);
                    }
                }
                retMsg.status=0;
                retMsg.Details.add(Results);
            }
            catch(Exception e)
            {
                Debugger.logError(e);
                retMsg.status=-1;
                String strMsg=e.getMessage()!=null?e.getMessage():e.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to retrieve local certificates. ","Error was: "+e.getMessage());
            }
            return retMsg;

            case controlMessage.MSGCERTINTERMEDIATECA: // intermediate CA certificates
            try
            {
                Vector Results=new Vector();
                KeyStore store=getKeyStore();
                Enumeration enumeration=store.aliases();
                while (enumeration.hasMoreElements())
                {
                    alias=(String)enumeration.nextElement();
                    if((store.isCertificateEntry(alias) || store.isKeyEntry(alias)) && IsCertIntermediateCA(store,alias))
                    {
                        Results.add(alias);
                    }
                }
                retMsg.status=0;
                retMsg.Details.add(Results);
            }
            catch(Exception e)
            {
                Debugger.logError(e);
                retMsg.status=-1;
                String strMsg=e.getMessage()!=null?e.getMessage():e.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to retrieve local certificates. ","Error was: "+e.getMessage());
            }
            return retMsg;

            case controlMessage.MSGCERTGETLOCALENC: // key entries usable for encryption
            try
            {
                Vector Results=new Vector();
                KeyStore store=getKeyStore();
                Enumeration enumeration=store.aliases();
                while (enumeration.hasMoreElements())
                {
                    alias=(String)enumeration.nextElement();
                    if(store.isKeyEntry(alias) && IsCertForEncryption(store,alias))
                    {
                        Results.add(alias);
                    }
                }
                retMsg.status=0;
                retMsg.Details.add(Results);
            }
            catch(Exception e)
            {
                Debugger.logError(e);
                retMsg.status=-1;
                String strMsg=e.getMessage()!=null?e.getMessage():e.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to retrieve local certificates. ","Error was: "+e.getMessage());
            }
            return retMsg;

            case controlMessage.MSGCERTGETLOCALSIG: // key entries usable for signing
            try
            {
                Vector Results=new Vector();
                KeyStore store=getKeyStore();
                Enumeration enumeration=store.aliases();
                while (enumeration.hasMoreElements())
                {
                    alias=(String)enumeration.nextElement();
                    if(store.isKeyEntry(alias) && IsCertForSignature(store,alias))
                    {
                        Results.add(alias);
                    }
                }
                retMsg.status=0;
                retMsg.Details.add(Results);
            }
            catch(Exception e)
            {
                Debugger.logError(e);
                retMsg.status=-1;
                String strMsg=e.getMessage()!=null?e.getMessage():e.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to retrieve local certificates. ","Error was: "+e.getMessage());
            }
            return retMsg;

            case controlMessage.MSGCERTGETREMOTEENC: // certificate entries usable for encryption
            try
            {
                Vector Results=new Vector();
                KeyStore store=getKeyStore();
                Enumeration enumeration=store.aliases();
                while (enumeration.hasMoreElements())
                {
                    alias=(String)enumeration.nextElement();
                    if(store.isCertificateEntry(alias) && IsCertForEncryption(store,alias))
                    {
                        Results.add(alias);
                    }
                }
                retMsg.status=0;
                retMsg.Details.add(Results);
            }
            catch(Exception e)
            {
                Debugger.logError(e);
                retMsg.status=-1;
                String strMsg=e.getMessage()!=null?e.getMessage():e.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to retrieve local certificates. ","Error was: "+e.getMessage());
            }
            return retMsg;

            case controlMessage.MSGCERTGETREMOTESIG: // certificate entries usable for signing
            try
            {
                Vector Results=new Vector();
                KeyStore store=getKeyStore();
                Enumeration enumeration=store.aliases();
                while (enumeration.hasMoreElements())
                {
                    alias=(String)enumeration.nextElement();
                    if(store.isCertificateEntry(alias) && IsCertForSignature(store,alias))
                    {
                        Results.add(alias);
                    }
                }
                retMsg.status=0;
                retMsg.Details.add(Results);
            }
            catch(Exception e)
            {
                Debugger.logError(e);
                retMsg.status=-1;
                String strMsg=e.getMessage()!=null?e.getMessage():e.toString();
                int thePos=strMsg.indexOf("\n");
                if(thePos!=-1)
                {
                    strMsg=strMsg.substring(0,thePos);
                }
                retMsg.Details.add(strMsg);
                serverMain.logServerError("certificateService","Failed to retrieve local certificates. ","Error was: "+e.getMessage());
            }
            return retMsg;

            case 6096: // add a certificate, private key given as PKCS#8
            // Request layout: alias, Certificate, Integer status, PKCS#8 key bytes or null, and at
            // index 4 the user name used in the log. A key that fails to decode is dropped and the
            // certificate is added alone.
            alias=(String)msg.Details.get(0);
            cert=(Certificate)msg.Details.get(1);
            Integer status=(Integer)msg.Details.get(2);
            PrivateKey privKey=null;
            if(msg.Details.get(3)!=null)
            {
                try
                {
                    privKey=PrivateKeyInfo.getPrivateKey((byte[])msg.Details.get(3));
                }
                catch(Exception E)
                {
                    Debugger.logError(E);
                    privKey=null;
                }
            }

            // With no certificate but a key, the key is stored with a one-element chain whose only
            // slot is null.
            if(cert!=null)
            {
                try
                {
                    // addCertificate returns the alias actually used, which is generated when the
                    // request's alias is empty.
                    retMsg.Details.add(addCertificate(alias,cert.getEncoded(),privKey,status));
                    serverMain.logServerDiagnostic("certificateService","Successfully added certificate","User "+(String)msg.Details.get(4)+" successfully added certificate. Certificate Details:\n"+cert.toString());
                }
                catch(Exception E)
                {
                    Debugger.logError(E);
                    retMsg.status=-1;
                    String strMsg=E.getMessage()!=null?E.getMessage():E.toString();
                    int thePos=strMsg.indexOf("\n");
                    if(thePos!=-1)
                    {
                        strMsg=strMsg.substring(0,thePos);
                    }
                    retMsg.Details.add(strMsg);
                    serverMain.logServerError("certificateService","Failed to add certificate with alias: "+alias,"Error was: "+E.getMessage());
                }
            }
            else
            {
                if(privKey!=null)
                {
                    try
                    {
                        getKeyStore().setKeyEntry(alias,privKey,KS_PASS.toCharArray(),new Certificate[1]);
                    }
                    catch(Exception E)
                    {
                        Debugger.logError(E);
                        retMsg.status=-1;
                        retMsg.Details.add(E.getMessage());
                        serverMain.logServerError(getClass().getName(),"Failed to add Private Key with alias: "+alias,"Error was: "+E.getMessage());
                    }
                }
            }
            // Saved whether or not the add succeeded.
            saveKeyStore();
            return retMsg;

            case 6097: // add an encoded certificate, private key given as raw RSA key
            try
            {
                // Request layout matches the previous case, except the certificate arrives as
                // encoded bytes and the key as a raw RSA key encoding; a bad certificate encoding
                // is caught by the outer try and replies -1.
                alias=(String)msg.Details.get(0);
                cert=new X509Certificate((byte[])msg.Details.get(1));
                // status and privKey are the variables declared in the previous case; the cases of
                // one switch share a scope.
                status=(Integer)msg.Details.get(2);

                privKey=null;
                if(msg.Details.get(3)!=null)
                {
                    try
                    {
                        privKey=new RSAPrivateKey((byte[])msg.Details.get(3));
                    }
                    catch(Exception E)
                    {
                        Debugger.logError(E);
                        privKey=null;
                    }
                }

                if(cert!=null)
                {
                    try
                    {
                        retMsg.Details.add(addCertificate(alias,cert.getEncoded(),privKey,status));
                        serverMain.logServerDiagnostic("certificateService","User "+(String)msg.Details.get(4)+" successfully added certificate","Certificate Details:\n"+cert.toString());
                    }
                    catch(Exception E)
                    {
                        Debugger.logError(E);
                        retMsg.status=-1;
                        retMsg.Details.add(E.getMessage());
                        serverMain.logServerError("certificateService","Failed to add certificate with alias: "+alias,"Error was: "+E.getMessage());
                    }
                }
                else
                {
                    if(privKey!=null)
                    {
                        try
                        {
                            getKeyStore().setKeyEntry(alias,privKey,KS_PASS.toCharArray(),new Certificate[1]);
                        }
                        catch(Exception E)
                        {
                            Debugger.logError(E);
                            retMsg.status=-1;
                            retMsg.Details.add(E.getMessage());
                            serverMain.logServerError(getClass().getName(),"Failed to add Private Key with alias: "+alias,"Error was: "+E.getMessage());
                        }
                    }
                }
                saveKeyStore();
                }
                catch(Exception e)
                {
                    Debugger.logError(e);
                    retMsg.status=-1;
                    retMsg.Details.add(e.getMessage());
                }
                return retMsg;

                case controlMessage.MSGCERTBYALIAS: // certificate and private key for an alias
                // Reply layout: certificate encoding, then the key encoding, or null when the
                // alias holds no recoverable key.
                alias=(String)msg.Details.get(0);
                try
                {
                    cert=getKeyStore().getCertificate(alias);
                    if(cert==null)
                    {
                        // retry with aliases compared after trimming
                        Enumeration e=getKeyStore().aliases();
                        String nextAlias;
                        while(e.hasMoreElements())
                        {
                            nextAlias=(String)e.nextElement();
                            // Matches a stored alias whose trimmed form equals the request, e.g. a
                            // request for bob finds an entry saved as bob with trailing spaces;
                            // the request itself is not trimmed.
                            if(alias.compareTo(nextAlias.trim())==0)
                            {
                                alias=nextAlias;
                                cert=getKeyStore().getCertificate(alias);
                                break;
                            }
                        }
                    }
                    if(cert==null)throw new Exception("Certificate Not Found for Alias - "+alias);
                    Key pk=null;
                    try
                    {
                        pk=getKeyStore().getKey(alias,KS_PASS.toCharArray());
                    }
                    catch(Exception e){}
                    retMsg.Details.add(cert.getEncoded());
                    if(pk!=null)
                    {
                        retMsg.Details.add(pk.getEncoded());
                    }
                    else
                    {
                        retMsg.Details.add(null);
                    }
                }
                catch(Exception E)
                {
                    Debugger.logError(E);
                    retMsg.status=-1;
                    retMsg.Details.add(E.getMessage());
                }
                return retMsg;

                case 6117: // remove an entry
                // Deletes by exact alias, or else by the first stored alias whose trimmed form
                // equals it; when neither exists nothing is deleted and the reply is still OK.
                alias=(String)msg.Details.get(0);
                try
                {
                    if(!getKeyStore().containsAlias(alias))
                    {
                        Enumeration e=getKeyStore().aliases();
                        boolean found=false;
                        while(e.hasMoreElements())
                        {
                            String nextAlias=(String)e.nextElement();
                            if(alias.compareTo(nextAlias.trim())==0)
                            {
                                alias=nextAlias;
                                getKeyStore().deleteEntry(alias);
                                found=true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        getKeyStore().deleteEntry(alias);
                    }
                    saveKeyStore();
                    // Checked after saving, against the stored spelling when the trimmed match was
                    // used.
                    if(getKeyStore().containsAlias(alias))
                    {
                        throw new Exception("Unable to delete certificate for Alias - "+alias);
                    }
                    retMsg.Details.add("OK");
                }
                catch(Exception E)
                {
                    Debugger.logError(E);
                    retMsg.status=-1;
                    retMsg.Details.add(E.getMessage());
                }
                return retMsg;

            case 6128: // build the trust chain for a certificate
            // Request holds the certificate; the reply is the chain from establishCertChain, leaf
            // first and self-signed root last.
            cert=(Certificate)msg.Details.get(0);
            try
            {
                java.security.cert.Certificate[] result=establishCertChain(cert);
                retMsg.Details.add(result);
            }
            catch(Exception E)
            {
                Debugger.logError(E);
                retMsg.status=-1;
                retMsg.Details.add(E.getMessage());
            }
            return retMsg;

            case 6144: // private key by issuer and serial number
            try
            {
                // Request layout: issuer DN as DER bytes, then the serial number as big-endian
                // two's-complement bytes for BigInteger.
                IssuerAndSerialNumber issuer=new IssuerAndSerialNumber(new Name((byte[])msg.Details.get(0)),new BigInteger((byte[])msg.Details.get(1)));
                Key pk=findKeyForIssuer(issuer);
                if(pk==null)
                {
                    retMsg.status=-1;
                    retMsg.Details.add("Unable to locate required Private Key");
                }
                else
                {
                    retMsg.Details.add(pk.getEncoded());
                    // findCertForIssuer returns the alias, so the second reply element is the
                    // alias text's bytes in the platform charset, not a certificate encoding.
                    retMsg.Details.add(findCertForIssuer(issuer).getBytes());
                }
            }
            catch(Exception E)
            {
                Debugger.logError(E);
                retMsg.status=-1;
                retMsg.Details.add(E.getMessage());
            }
            return retMsg;

            case 6145: // certificate by issuer and serial number
            try
            {
                IssuerAndSerialNumber issuer=new IssuerAndSerialNumber(new Name((byte[])msg.Details.get(0)),new BigInteger((byte[])msg.Details.get(1)));
                alias=findCertForIssuer(issuer);
                // The == test works for the not-found result because findCertForIssuer returns the
                // literal empty string, and equal literals are the same interned object.
                if(alias==null||alias=="")
                {
                    retMsg.status=-1;
                    retMsg.Details.add("Unable to locate required Certificate");
                }
                else
                {
                    cert=(X509Certificate)getKeyStore().getCertificate(alias);
                    retMsg.Details.add(((X509Certificate)cert).getEncoded());
                }
            }
            catch(Exception E)
            {
                Debugger.logError(E);
                retMsg.status=-1;
                retMsg.Details.add(E.getMessage());
            }
            return retMsg;

            case 6149: // private key matching a public key
            try
            {
                // Request holds a DER SubjectPublicKeyInfo; only RSA key entries can match, and
                // failures in this case are not logged.
                PublicKey pubKey=PublicKeyInfo.getPublicKey((byte[])msg.Details.get(0));
                PrivateKey pk=findKeyFromPublicKey(pubKey);
                if(pk==null)
                {
                    retMsg.status=-1;
                    retMsg.Details.add("Unable to locate required Private Key");
                }
                else
                {
                    retMsg.Details.add(pk.getEncoded());
                }
            }
            catch(Exception E)
            {
                retMsg.status=-1;
                retMsg.Details.add(E.getMessage());
            }
            return retMsg;

            case 6160: // trust chain for an alias
            try
            {
                alias=(String)msg.Details.get(0);
                // An unknown alias gives a null certificate, so establishCertChain throws and the
                // reply is -1.
                cert=getKeyStore().getCertificate(alias);
                java.security.cert.Certificate[] result=establishCertChain(cert);
                retMsg.Details.add(result);
            }
            catch(Exception E)
            {
                Debugger.logError(E);
                retMsg.status=-1;
                retMsg.Details.add(E.getMessage());
            }
            return retMsg;

            case 6176: // validate a certificate chain
                try
                {
                    // Request holds the chain leaf first; on failure the reply carries the
                    // exception object itself, so the caller can tell expired, revoked, OCSP and
                    // trust failures apart by type.
                    Certificate[] certs=(Certificate[])msg.Details.get(0);
                    validateCert(certs);
                    retMsg.status=0;
                    retMsg.Details.add("Certificate is OK");
                }
                catch(Exception E)
                {
                    Debugger.logError(E);
                    retMsg.status=-1;
                    retMsg.Details.add(E);
                }
                return retMsg;

            case 6192: // CRL for a certificate
                try
                {
                    cert=(Certificate)msg.Details.get(0);
                    // getCRLFromCert returns null when no CRL is known, and the null dereference
                    // then produces the -1 reply.
                    retMsg.Details.add(getCRLFromCert(cert).getEncoded());
                    retMsg.status=0;
                }
                catch(Exception E)
                {
                    Debugger.logError(E);
                    retMsg.status=-1;
                    retMsg.Details.add(E.getMessage());
                }
                return retMsg;

            case 6208: // drop a cached CRL
                try
                {
                    // The request must carry the exact cache key; removing an absent key changes
                    // nothing and still replies OK.
                    alias=(String)msg.Details.get(0);
                    clearCRLCacheFromKey(alias);
                    retMsg.Details.add("Cache Cleared OK");
                    retMsg.status=0;
                }
                catch(Exception E)
                {
                    Debugger.logError(E);
                    retMsg.status=-1;
                    retMsg.Details.add(E.getMessage());
                }
                return retMsg;

            case 6224: // store a new CRL, optionally merged into an existing one
                try
                {
                    // Request layout: new CRL bytes, existing file name or empty, cache key, and a
                    // merge Boolean. Merge with a name adds the new entries to the old CRL and
                    // rewrites that file; otherwise the CRL goes to a new file CRLn.crl in the
                    // working directory and any named existing file is deleted. The reply is the
                    // name of the file written.
                    X509CRL newCRL=new X509CRL((byte[])msg.Details.get(0));
                    String fileName=(String)msg.Details.get(1);
                    // resolveCRLFile refuses names outside the working directory before any file
                    // is read or deleted.
                    File existingFile=fileName.equals("")?null:resolveCRLFile(fileName);
                    // The counter is advanced even when the merge path later reuses the existing
                    // name.
                    String newFile="CRL"+serverMain.getNextInternalNumber("CRLLIST").toString()+".crl";
                    FileOutputStream os;
                    if (((Boolean)msg.Details.get(3)).booleanValue()&& !(fileName.equals("")))
                    {
                        FileInputStream is=new FileInputStream(existingFile);
                        X509CRL oldCRL=new X509CRL(is);
                        is.close();
                        newCRL=addNewCRLToOld(newCRL,oldCRL);
                        newFile=fileName;
                    }
                    // Example: existing CRL7.crl with merge true writes back to CRL7.crl; with
                    // merge false and a counter value of 9, CRL9.crl is written and CRL7.crl is
                    // then deleted.
                    os=new FileOutputStream(existingFile!=null && newFile.equals(fileName)?existingFile:new File(newFile));
                    newCRL.writeTo(os);
                    os.close();
                    // Cached under the caller's key; getCRLFromCert finds it only if that key is
                    // the same base64 MD5 value it derives.
                    crlCache.put((String)msg.Details.get(2),newCRL);
                    if((!((Boolean)msg.Details.get(3)).booleanValue()) && !(fileName.equals("")))
                    {
                        existingFile.delete();
                    }
                    retMsg.Details.add(newFile);
                    retMsg.status=0;
                }
                catch(Exception E)
                {
                    Debugger.logError(E);
                    retMsg.status=-1;
                    retMsg.Details.add(E.getMessage());
                }
                return retMsg;

            case 6240: // e-mail a certificate
                // Request layout: alias, address, notes, and an optional Boolean; a missing or
                // non-Boolean fourth element means false.
                alias=(String)msg.Details.get(0);
                try
                {
                    String email=(String)msg.Details.get(1);
                    String notes=(String)msg.Details.get(2);
                    cert=getKeyStore().getCertificate(alias);
                    boolean makeT4Compat=false;
                    try
                    {
                        makeT4Compat=((Boolean)msg.Details.get(3)).booleanValue();
                    }
                    catch(Exception e){}
                    // An unknown alias passes a null certificate, and the mail method then fails,
                    // giving -1.
                    sendCertViaEmail(cert,email,notes,makeT4Compat);
                    retMsg.status=0;
                }
                catch(Exception E)
                {
                    Debugger.logError(E);
                    retMsg.status=-1;
                    retMsg.Details.add(E.getMessage());
                }
                return retMsg;

            case 6245: // alias by issuer and serial number
            try
            {
                // Same lookup as the certificate-by-issuer case, but the reply is the alias
                // itself.
                IssuerAndSerialNumber issuer=new IssuerAndSerialNumber(new Name((byte[])msg.Details.get(0)),new BigInteger((byte[])msg.Details.get(1)));
                alias=findCertForIssuer(issuer);
                if(alias==null||alias=="")
                {
                    retMsg.status=-1;
                    retMsg.Details.add("Unable to locate required Certificate");
                }
                else
                {
                    retMsg.Details.add(alias);
                }
            }
            catch(Exception E)
            {
                Debugger.logError(E);
                retMsg.status=-1;
                retMsg.Details.add(E.getMessage());
            }
            return retMsg;
        }
        // Unknown message types get null rather than a reply with status -1.
        return null;
    }

    /**
     * Sends a certificate as an e-mail attachment to the given address,
     * with the notes as the message body.
     */
    void sendCertViaEmail(Certificate cert,String email,String notes,boolean makeT4Compat) throws Exception
    {
        try
        {
            // Required; without an SMTP host property the method fails before building anything.
            String mailServer=serverMain.getProperty("smtp.mail.server");

            if(
                    mailServer==null||
                    mailServer.equals(""))
            {
                throw new Exception("No SMTP Mail Server is defined on the T5 Server");
            }
            //Basic init stuff to create a mail session
            Properties props=new Properties();
            props.put("mail.smtp.host",mailServer);
            props.put("mail.debug","false");
            Session session=Session.getInstance(props);
            MimeMessage msg=new MimeMessage(session);

            //add headers
            msg.setFrom(new InternetAddress(serverMain.getProperty("operator.email")));
            // Non-strict parsing accepts a comma-separated list, so one call can send to several
            // recipients.
            msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(email,false));
            msg.setSentDate(new Date());
            msg.setHeader("X-Mailer","T5 5 Mime Mailer");
            msg.setSubject("T5 5 Certificate Transfer");

            //add body/text part
            MimeBodyPart mbp1=new MimeBodyPart();
            if(notes!=null && !notes.equals(""))
            {
                mbp1.setText(notes);
            }
            else
            {
                mbp1.setText("Attached is a certificate from T5 5");
            }
            // FileDataSource reads from a file, so the attachment is written to a temporary file
            // first; the finally block deletes it, or schedules deletion at exit when the delete
            // fails.
            File Fl=File.createTempFile("CERT",".cer");
            try
            {
                FileOutputStream os=new FileOutputStream(Fl);
                // By default the attachment is PEM text, base64 in 76-character lines between
                // BEGIN and END lines; with makeT4Compat it is the DER encoding written by the
                // IAIK certificate.
                if(!makeT4Compat)
                {
                    PrintStream printstream=new PrintStream(os);
                    Base64.Encoder base64encoder=Base64.getMimeEncoder(76, new byte[]{'\n'});
                    printstream.println("-----BEGIN CERTIFICATE-----");
                    printstream.println(base64encoder.encodeToString(cert.getEncoded()));
                    printstream.println("-----END CERTIFICATE-----");
                    printstream.close();
                }
                else
                {
                    X509Certificate xcert = new X509Certificate(cert.getEncoded());
                    xcert.writeTo(os);
                }
                os.close();

                //add an attachment part
                MimeBodyPart attachment=new MimeBodyPart();
                attachment.setDataHandler(new DataHandler(new FileDataSource(Fl)));
                // The attachment is named after the subject's description, trimmed, plus .cer.
                attachment.setFileName(PKIDetail.getSubjectDescription(cert).trim()+".cer");

                //add the Multipart
                Multipart mp=new MimeMultipart();
                mp.addBodyPart(mbp1);
                mp.addBodyPart(attachment);

                //create the Multipart and add it to the message
                DataHandler multipart=new DataHandler(mp,mp.getContentType());
                msg.setDataHandler(multipart);

                //Finally send it
                Transport.send(msg);
            }
            finally
            {
                if(!Fl.delete())Fl.deleteOnExit();
            }

        }
        catch(Exception E)
        {
            // Rethrown as a plain Exception carrying only the message, so callers see one
            // exception type.
            throw new Exception(E.getMessage());
        }
    }

    /**
     * Returns the first certificate whose issuer Name and serial BigInteger both equal the
     * request's, or null. Every alias must have a certificate here: a null one makes getIssuerDN
     * throw, unlike the two string-based searches below.
     */
    X509Certificate findCertificateForIssuer(IssuerAndSerialNumber issuer) throws Exception
    {
        Enumeration aliases=getKeyStore().aliases();
        X509Certificate thisCert;
            while(aliases.hasMoreElements())
            {
                thisCert=(X509Certificate)getKeyStore().getCertificate((String)aliases.nextElement());

                if(((Name)thisCert.getIssuerDN()).equals(issuer.getIssuer()))
                {
                    if(thisCert.getSerialNumber().equals(issuer.getSerialNumber()))
                    {
                        return(thisCert);
                    }
                }
            }
        return null;
    }

    /**
     * Compares issuer DN text and lower-case hex serials, e.g. serial 255 matches as ff on both
     * sides, and returns the first matching entry whose key KS_PASS recovers; matches with no key
     * or a failed recovery are skipped.
     */
    Key findKeyForIssuer(IssuerAndSerialNumber issuer) throws Exception
    {
        X509Certificate thisCert;
        Enumeration aliases=getKeyStore().aliases();
        while(aliases.hasMoreElements())
        {
            Key pk=null;
            String alias=(String)aliases.nextElement();
            thisCert=(X509Certificate)getKeyStore().getCertificate(alias);
            if(thisCert!=null)
            {
                if(
  thisCert.getIssuerDN().toString().equals(issuer.getIssuer().toString()))
                {
                    if(thisCert.getSerialNumber().toString(16).equals(issuer.getSerialNumber().toString(16)))
                    {
                            try
                            {
                                pk=getKeyStore().getKey(alias,KS_PASS.toCharArray());
                                if(pk==null)
                                {
                                    continue;
                                }
                                return(pk);
                            }
                            catch(Exception e){}
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same matching as findKeyForIssuer but returns the first matching alias whether or not it
     * holds a key, or the empty string when none matches.
     */
    String findCertForIssuer(IssuerAndSerialNumber issuer) throws Exception
    {
        X509Certificate thisCert;
        Enumeration aliases=getKeyStore().aliases();
        while(aliases.hasMoreElements())
        {
            PrivateKey pk=null;
            String alias=(String)aliases.nextElement();
            thisCert=(X509Certificate)getKeyStore().getCertificate(alias);
            if(thisCert!=null)
            {
                if(thisCert.getIssuerDN().toString().equals(issuer.getIssuer().toString()))
                {
                    if(thisCert.getSerialNumber().toString(16).equals(issuer.getSerialNumber().toString(16)))
                    {
                        return(alias);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Checks only key entries whose key is an IAIK RSAPrivateKey, deriving each one's public key
     * and returning the first that equals pubKey. getKey is not guarded here, so a key that
     * KS_PASS cannot recover ends the search with an exception.
     */
    PrivateKey findKeyFromPublicKey(PublicKey pubKey) throws Exception
    {
        Enumeration aliases=getKeyStore().aliases();
        PrivateKey pk;
        String alias;
        Key key;
        while(aliases.hasMoreElements())
        {
            pk=null;
            alias=(String)aliases.nextElement();
            if(!getKeyStore().isKeyEntry(alias))continue;
            key=getKeyStore().getKey(alias,KS_PASS.toCharArray());
            if(key instanceof RSAPrivateKey)
            { 
                if(((RSAPrivateKey)key).getPublicKey().equals(pubKey))
                {
                    return((PrivateKey)key);
                }
            }
        }
        return null;
    }

    /**
     * Never returns null: an absent RDN becomes the empty string.
     */
    String getRDNValue(Name item,ObjectID id)
    {
        String result=item.getRDN(id);
        if(result==null)result="";
        return result;
    }

    /**
     * Judged by DN equality alone; the signature is not checked.
     */
    boolean isCertSelfSigned(X509Certificate cert)
    {
        return cert.getIssuerDN().equals(cert.getSubjectDN());
    }

    /**
     * On a parse failure the error text is returned as the description instead of throwing.
     */
    String getIssuerDescription(X509Certificate cert)
    {
        if(cert==null)return "";
        try
        {
            return getRDNDescription((Name)cert.getIssuerDN());
        }
        catch(Exception E){Debugger.logError(E); return "Unable To Retrieve Certificate: "+E.getMessage();}
    }

    String getSubjectDescription(X509Certificate cert)
    {
        if(cert==null) return "";
        try
        {
            return getRDNDescription((Name)cert.getSubjectDN());
        }
        catch(Exception E){Debugger.logError(E); return "Unable To Retrieve Certificate: "+E.getMessage();}
    }

    /**
     * Falls back from common name to organisational unit to organisation; returns null when none
     * is present.
     */
    String getRDNDescription(Name subject)
    {
        String strDesc=subject.getRDN(ObjectID.commonName);
        if(strDesc==null||strDesc.equals(""))
        {
            strDesc=subject.getRDN(ObjectID.organizationalUnit);
        }
        if(strDesc==null||strDesc.equals(""))
        {
            strDesc=subject.getRDN(ObjectID.organization);
        }
        return strDesc;
    }

    static Boolean IgnoreStandards=null;

    /**
     * Adds or replaces an entry: with no key the certificate becomes a trusted entry; with a key a
     * full chain from establishCertChain is required, and without one the exception propagates and
     * nothing is added. An empty alias is replaced by alias plus the next PKIDetails number, and
     * the alias used is returned. The store is not saved here; the message handlers save
     * afterwards.
     */
    public String addCertificate(String alias,byte[] encCert,PrivateKey pk,Integer status) throws Exception
    {
        X509Certificate cert=new X509Certificate(encCert);
        if(alias.equals(""))
        {
            alias="alias"+serverMain.getNextInternalNumber("PKIDetails");
        }
        if(pk==null)
        {
            getKeyStore().setCertificateEntry(alias,cert);
        }
        else
        {
            try
            {
                // Throws when no self-signed root for the certificate can be reached through the
                // stored certificates.
                java.security.cert.Certificate[] certChain=establishCertChain(cert);
                getKeyStore().setKeyEntry(alias,pk,KS_PASS.toCharArray(),certChain);
            }
            catch(Exception E)
            {
                Debugger.logError(E);
                E.printStackTrace(System.out);
                throw E;
            }
        }
        // Add to the database
        try
        {
            PkidetailsHome hme=new PkidetailsHome();
            // The inserted values are copied from the row findByPrimaryKey returns for this alias,
            // 13 in the order the create statement takes them; if the lookup or the insert throws,
            // the step is skipped silently.
            Pkidetails pcert=(Pkidetails)hme.findByPrimaryKey(alias);
            Vector params=new Vector(13);
            params.add(pcert.getPkiAlias());
            params.add(pcert.getPkiIssuedTo());
            params.add(pcert.getPkiIssuedBy());
            params.add(pcert.getPkiValidFrom());
            params.add(pcert.getPkiValidTo());
            params.add(pcert.getPkiUsage());
            params.add(pcert.getPkiLocality());
            params.add(pcert.getPkiStatus());
            // Key usage flags
            params.add(pcert.getPkiUsageSignature());
            params.add(pcert.getPkiUsageProveident());
            params.add(pcert.getPkiUsageEncryption());
            params.add(pcert.getPkiUsageValidation());
            params.add(pcert.getPkiUsageRootca());
            hme.ExecRemotelyByProp("PKIDETAILS.createSQL",params);
        }
        catch(Exception e){}
        return alias;
    }

    /**
     * Indexes every stored certificate by subject DN, asks buildChain for a path up to a
     * self-signed certificate, and returns that path leaf first. It throws when no path exists; a
     * self-signed input returns just itself.
     */
    private java.security.cert.Certificate[] establishCertChain(java.security.cert.Certificate certificate) throws Exception
    {
        Hashtable certsByPrincipal=null;
        //Get all of the certificates from the keystore
        if(getKeyStore().size()>0)
        {
            certsByPrincipal=new Hashtable(11);
            keystorecerts2Hashtable(getKeyStore(),certsByPrincipal);
        }
        else
        {
            certsByPrincipal=new Hashtable(11);
        }
        //Build the chain, it comes back root last
            Vector chain = new Vector(2);

            // buildChain fills the vector root first, leaf last, and the loop below reverses it.
            // Example: leaf L issued by I, issued by root R, gives the vector R, I, L and the
            // result L, I, R.
            if (buildChain(new X509Certificate(certificate.getEncoded()), chain,certsByPrincipal))
            {
                Certificate[] ordered = new Certificate[chain.size()];
                int index = 0;
                for (int j = chain.size() - 1; j >= 0; j--)
                {
                    ordered[index] = (Certificate) chain.elementAt(j);
                    index++;
                }
                return ordered;
            }
            else
            {
                throw new Exception("Unable to establish trust chain.");
            }
    }

    /**
     * Groups certificates by subject Principal, each key holding a Vector, since several
     * certificates can share a subject; an equal certificate under another alias is added only
     * once.
     */
    private void keystorecerts2Hashtable(KeyStore keystore,Hashtable certsByPrincipal) throws Exception
    {
        Enumeration enumeration = keystore.aliases();
        while (enumeration.hasMoreElements())
        {
            String alias = (String) enumeration.nextElement();
            //Retrieve the certificates one-by-one
            Certificate certificate = keystore.getCertificate(alias);
            if (certificate != null)
            {
            //Retrieve the subject of the certificates and hash them for easy
            //lookup. We will have to do a complete list search if there already
            //is a certificate with the same subject, since we can have more than
            //one certificate with the same subject.
                java.security.Principal principal = ((X509Certificate) certificate).getSubjectDN();
                Vector certs = (Vector) certsByPrincipal.get(principal);
                if(certs==null) {
                    certs=new Vector();
                    certs.addElement(certificate);
                } else {
                    if(!certs.contains(certificate)) certs.addElement(certificate);
                }
                certsByPrincipal.put(principal, certs);
            }
        }
    }

    /**
     * Depth-first search: a certificate whose subject equals its issuer ends the path; otherwise
     * each stored certificate with that issuer as subject is tried as signer, and only one whose
     * public key verifies this certificate's signature is followed. On success the certificate is
     * appended after its signers, so the vector ends up root first; a false return leaves the
     * vector as it was.
     */
    private boolean buildChain(X509Certificate cert, Vector chain,Hashtable certsByPrincipal)
    {
        //We assume that the subject of this certificate is fully describing the signer
        java.security.Principal subject = cert.getSubjectDN();
        //We assume that the issuer of the certificate will tell us who is the signer
        Principal issuer = cert.getIssuerDN();
        //If the subject and the issuer are the same, then we have found a
        //self-signed cert
        if (subject.equals(issuer))
        {
            chain.addElement(cert);
            return true;
        }

        //Find the cert of the signer, and start the recursion from the siger's cert.
        Vector candidates = (Vector) certsByPrincipal.get(issuer);
        // No stored certificate has this issuer as subject, so no path exists.
        if(candidates==null)return false;
        Enumeration enumeration=candidates.elements();
        while(enumeration.hasMoreElements())
        {
            X509Certificate candidate=(X509Certificate)enumeration.nextElement();
            PublicKey candidateKey = candidate.getPublicKey();
            Exception eValue=null;
            try
            {
                cert.verify(candidateKey);
            }
            catch(Exception ex)
            {
                eValue=ex;
            }
            // A candidate whose key fails to verify the signature is skipped rather than ending
            // the search.
            if(eValue!=null)
            {
                continue;
            }
            if(buildChain(candidate, chain,certsByPrincipal))
            {
                chain.addElement(cert);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the CRL for a certificate by key: base64 of the MD5 digest of the issuer DN text plus
     * the hex serial. The lookup order is cache, then the Crldetails row with that key, then the
     * file named in that row, and a CRL read from file is cached. Returns null when there is no
     * row, the row's file location is empty, or the file cannot be read.
     */
    X509CRL getCRLFromCert(Certificate cert) throws Exception
    {
        X509Certificate theCert=new X509Certificate(cert.getEncoded());
        String issuerAndSerial=theCert.getIssuerDN().toString()+theCert.getSerialNumber().toString(16);
        MessageDigest md=MessageDigest.getInstance("MD5");
        Base64.Encoder enc=Base64.getMimeEncoder(76, new byte[]{'\n'});
        // 16 digest bytes give 24 base64 characters, under the 76-character line length, so the
        // key never contains a newline; getBytes uses the platform charset, so non-ASCII DN text
        // gives keys that depend on it.
        String issuerName=enc.encodeToString(md.digest(issuerAndSerial.getBytes()));

        X509CRL crl = null;

        try
        {
            // Check the CRL cache first to see if it is there.
            crl=(X509CRL)crlCache.get(issuerName);
        }
        catch(Exception e)
        {
        }
        // If the crl was found return it
        if(crl!=null)return crl;

        // Not in the cache, see if it is in the database
        Crldetails dets=null;
        try
        {
            CrldetailsHome crlh=new CrldetailsHome();
            // Any lookup failure leaves dets null and the method returns null.
            dets=((Crldetails)crlh.findByPrimaryKey(issuerName));
            crlh.close();
        }
        catch(Exception e){}

        if(dets==null)return null;

        // An empty file location leaves crl null, which is returned below without caching.
        if(!dets.getCrlfileloc().equals(""))
        {
        // A Filename was found in the DB, so find the CRL from the Filesystem
        try
        {
            FileInputStream is=new FileInputStream(dets.getCrlfileloc());
            crl=new X509CRL(is);
            is.close();
            }
            catch(Exception E){ return null; }
        }

        if(crl==null) return crl;
        // If the CRL Was found add it to the cache
        crlCache.put(issuerName,crl);
        return crl;
    }

    /**
     * Hashtable rejects a null key with an exception, which is swallowed, so a null alias does
     * nothing.
     */
    void clearCRLCacheFromKey(String alias) throws Exception
    {
        try
        {
            crlCache.remove(alias);
        }
        catch(Exception e){}
    }

    /**
     * Validates a chain given leaf first: checks signatures and trust through verifyChainTrust,
     * then the leaf's validity dates, then revocation as set in the Crldetails row keyed from the
     * last certificate in the array. Update type 0 skips revocation, 1 checks the leaf against the
     * stored CRL, and 2 asks an OCSP server.
     */
    void validateCert(Certificate[] certs) throws CertificateException,ExpiredCertificateException,RevokedCertificateException,OCSPCheckException
    {
        X509Certificate theCert=new X509Certificate(certs[0].getEncoded());
        X509Certificate issuerCert=theCert;
        int retVal=0;
        // A single certificate is accepted only if it names itself as issuer; it then also serves
        // as its own issuer for OCSP.
        if(certs.length==1)
        {
            if(!(theCert.getIssuerDN().equals(theCert.getSubjectDN())))
            {
                throw new CertificateException("Unable to establish trust chain for Certificate");
            }
        }
        else
        {
            // The second certificate is the leaf's direct issuer, which OCSP needs.
            issuerCert=new X509Certificate(certs[1].getEncoded());
        }
        verifyChainTrust(certs);
        // Only the leaf's dates are checked, against the current time with strict comparisons at
        // both ends.
        boolean isValidDate=theCert.getNotBefore().before(new Date()) && theCert.getNotAfter().after(new Date());
        if(!isValidDate)
        {
            throw new ExpiredCertificateException("Certificate has expired, or is not yet valid");
        }
        // The revocation record is keyed on the last certificate in the chain, the one closest to
        // the root, using the same key derivation as getCRLFromCert.
        X509Certificate finalIssuer=new X509Certificate(certs[certs.length-1].getEncoded());
        String issuerAndSerial=finalIssuer.getIssuerDN().toString()+finalIssuer.getSerialNumber().toString(16);
        MessageDigest md=null;
        try
        {
            md=MessageDigest.getInstance("MD5");
        }
        catch(Exception e){}
        Base64.Encoder enc=Base64.getMimeEncoder(76, new byte[]{'\n'});
        String issuerName=enc.encodeToString(md.digest(issuerAndSerial.getBytes()));
        Crldetails crl=null;
        try
        {
            CrldetailsHome crlh=new CrldetailsHome();
            crl=(Crldetails)crlh.findByPrimaryKey(issuerName);
            crlh.close();
        }
        catch(SQLException e)
        {
            // Only an SQLException from the lookup leads here; this branch finds a CRL address for
            // a new pending record, trying the leaf's distribution points first and the last
            // certificate's second.
            String URL="";
            try
            {
                CRLDistributionPoints dp=(CRLDistributionPoints)theCert.getExtension(CRLDistributionPoints.oid);
                Enumeration points=dp.getDistributionPoints();
                while(points.hasMoreElements())
                {
                    DistributionPoint point=(DistributionPoint)points.nextElement();
                    URL=point.getDistributionPointName().toString();
                    if(URL.indexOf("http://")==-1)
                    {
                        URL="";
                    }
                    else
                    {
                        URL=URL.substring(URL.indexOf("http://"));
                    }
                    if(!URL.equals(""))break;
                }
            }
            catch(Exception e1){}
            if(URL.equals(""))
            {
                try
                {
                    CRLDistributionPoints dp=(CRLDistributionPoints)finalIssuer.getExtension(CRLDistributionPoints.oid);
                    Enumeration points=dp.getDistributionPoints();
                    while(points.hasMoreElements())
                    {
                        DistributionPoint point=(DistributionPoint)points.nextElement();
                        URL=point.getDistributionPointName().toString();
                        if(URL.indexOf("http://")==-1)
                        {
                            URL="";
                        }
                        else
                        {
                            URL=URL.substring(URL.indexOf("http://"));
                        }
                        if(!URL.equals(""))break;
                    }
                }
                catch(Exception e1){}
            }
            // If it doesn't exist, create the pending object for it
            try
            {
                CrldetailsHome crlh=new CrldetailsHome();
                // 0 = no check, 1 = CRL check
                Integer CRLType=new Integer(0);
                // Type 1 when an address was found, otherwise 0.
                if(!URL.equals(""))CRLType=new Integer(1);
            // The new row has an empty file location, so getCRLFromCert finds no CRL for it until
            // one is stored for that key.
            crl=crlh.create(issuerName,(Name)finalIssuer.getIssuerDN(),URL,CRLType,new Timestamp(new Date().getTime()),new Timestamp(new Date().getTime()),new Integer(0),"");
                crlh.close();
            }
            catch(Exception E)
            {
                Debugger.logError(E);
            }
        }
        // without a CRL record, as with a new pending one, there is nothing to check against yet
        if(crl!=null)
        switch(crl.getCrlupdatetype())
        {
            case 0: // no revocation check
                break;

            case 1: // check against the CRL
                try
                {
                    // Called with the last certificate, so it derives the same key as the row
                    // examined here.
                    X509CRL x509crl=getCRLFromCert(finalIssuer);
                    if(x509crl==null) break;
                    // Non-null when the leaf's serial is listed in the CRL.
                    RevokedCertificate revCert=x509crl.containsCertificate(theCert);
                    if(revCert!=null)
                    {
                        throw(new RevokedCertificateException("Certificate has been revoked by the issuer"));
                    }
                }
                catch(Exception E)
                {
                    // This catch also wraps the revocation exception thrown just above, so a
                    // revoked certificate is reported as a CRL validation failure whose message
                    // ends with the revocation text.
                    throw(new RevokedCertificateException("CRL Validation for Certificate for subject "+theCert.getIssuerDN().toString()+" failed with this error: "+E.getMessage()));
                }
                break;

            case 2: // check with the OCSP server
                try
                {
                    // The row's URL field serves as the OCSP server address; a nonzero return code
                    // is turned into an exception below.
                    retVal=OCSPValidator.Validate(theCert,issuerCert,crl.getCrlurl());
                }
                catch(Exception E)
                {
                    throw(new RevokedCertificateException("OCSP Validation for Certificate for subject "+theCert.getIssuerDN().toString()+" failed with this error: "+E.getMessage()));
                }
                break;
        }
        String reason="";
        // Codes with no case here, such as 4, get the default text.
        if(retVal!=0)
        {
            switch(retVal)
            {
                case 1:
                    reason="The OCSP Request was malformed";
                    break;

                case 2:
                    reason="The OCSP Server suffered an internal failure";
                    break;

                case 3:
                    reason="The OCSP Server is currently unable to process request";
                    break;

                case 5:
                    reason="The OCSP Server requires a signed request";
                    break;

                case 6:
                    reason="The certificate is unknown to the OCSP Server";
                    break;

                case 7:
                    reason="The certificate is revoked";
                    break;

                default:
                    reason="The certificate is unknown";
                    break;
            }
            // server failures mean the state could not be checked
            if(retVal==2||retVal==3)
                throw(new OCSPCheckException("Unable to check validity of this Certificate for the following reason: "+reason));
            // Every other nonzero code, including 7 for revoked, raises
            // RevokedCertificateException.
            throw(new RevokedCertificateException("Certificate is invalid for the following reason: "+reason));
        }
    }

    private void verifyChainTrust(Certificate[] certs) throws CertificateException
    {
        try
        {
            for(int i=0;i<certs.length-1;i++)
            {
                new X509Certificate(certs[i].getEncoded()).verify(new X509Certificate(certs[i+1].getEncoded()).getPublicKey());
            }
            Hashtable certsByPrincipal=new Hashtable(11);
            keystorecerts2Hashtable(getKeyStore(),certsByPrincipal);
            Vector chain=new Vector(2);
            X509Certificate last=new X509Certificate(certs[certs.length-1].getEncoded());
            // The || stops before elementAt when no path was found, as the vector is then empty.
            if(!buildChain(last,chain,certsByPrincipal) || getKeyStore().getCertificateAlias((Certificate)chain.elementAt(0))==null)
            {
                throw new CertificateException("Unable to establish trust chain for Certificate");
            }
        }
        catch(CertificateException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new CertificateException("Unable to establish trust chain for Certificate: "+e.getMessage());
        }
    }

    /**
     * Resolves the name to a canonical path, following .. and links, and requires it to lie under
     * the working directory. Example with working directory /w: crl/a.crl gives /w/crl/a.crl and
     * passes, while ../a.crl gives /a.crl and is refused. The separator is appended so /w2/a.crl
     * does not pass as a prefix match for /w.
     */
    private File resolveCRLFile(String fileName) throws IOException
    {
        File base=new File("").getCanonicalFile();
        File file=new File(fileName).getCanonicalFile();
        if(!file.getPath().startsWith(base.getPath().endsWith(File.separator)?base.getPath():base.getPath()+File.separator))
        {
            throw new IOException("Invalid CRL file name: "+fileName);
        }
        return file;
    }

    /**
     * Adds every revoked entry of newCRL into oldCRL and returns oldCRL itself, so the caller's
     * old object is changed in place.
     */
    X509CRL addNewCRLToOld(X509CRL newCRL,X509CRL oldCRL)
    {
        Enumeration enumCert=newCRL.listCertificates();
        while(enumCert.hasMoreElements())
        {
            oldCRL.addCertificate((RevokedCertificate)enumCert.nextElement());
        }
        return oldCRL;
    }

    /**
     * Decodes KSData for a fresh load; invalid base64 is logged and gives null.
     */
    public InputStream getInitialInputStream()
    {
        Base64.Decoder dec=Base64.getMimeDecoder();
        try
        {
            return new ByteArrayInputStream(dec.decode(KSData));
        }
        catch(IllegalArgumentException ex)
        {
            Debugger.logError(ex);
            return null;
        }
    }
}
