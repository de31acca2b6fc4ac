/*
 * Declares a public class whose body declares no fields, constructors or methods.
 */
package ixvevik.server.support.ocsp;

public class Exceptions {}
