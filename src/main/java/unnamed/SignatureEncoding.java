/*
 * The two standard signature encodings: fixed-width IEEE P1363 concatenation and ASN.1 DER.
 */
package unnamed;

public enum SignatureEncoding {
    IEEE_P1363,
    DER;
}
