// Stand-in for the outside FTP client library's com.fenmedor.ftp.FTPHost: the host type the FTPClient
// interface names; the project connects by host name and port instead.
package com.fenmedor.ftp;

public class FTPHost {
}
