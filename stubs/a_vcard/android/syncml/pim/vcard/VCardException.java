// Stand-in for the vCard parser library's parse error (a_vcard, distributed as a jar, no
// published artifact).
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {

    public VCardException(String message) {
        super(message);
    }
}
