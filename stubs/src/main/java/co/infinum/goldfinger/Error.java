// Stand-in for the Goldfinger fingerprint library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package co.infinum.goldfinger;

public enum Error {
    CANCELED,
    FAILURE
}
