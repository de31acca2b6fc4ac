/*
 * Adds no members, so all behaviour is inherited from BlowfishCipher.
 */
package solvador.crypto;

public final class Blowfish extends BlowfishCipher
{
}
