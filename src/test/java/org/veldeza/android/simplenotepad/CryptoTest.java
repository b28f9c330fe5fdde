/*
 * Checks that a note's password protection holds end to end: NoteDatabase keeps a password check
 * and the encrypted body, and the app's Crypto must turn both back into text with the right
 * password and with no other. A second test shows that encrypting the same text twice gives
 * different bytes that still decrypt, and that empty text round-trips.
 */
package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A protected note: NoteDatabase keeps the password check and the encrypted body, Crypto turns
 * them back into text with the note's password only.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    /**
     * Any exception from decrypt counts as "not this text", so a wrong password fails the check
     * whether Crypto throws or returns other text.
     */
    private static boolean decryptsTo(Crypto crypto, String password, byte[] data, String text) {
        try {
            return text.equals(crypto.decrypt(password, data));
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void protectedBodyRoundTripsWithItsPasswordOnly() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        NoteDatabase db = app.getDatabase();
        Crypto crypto = app.getCrypto();
        String body = "Line one\nzweite Zeile \u00e4\u00f6\u00fc \u65e5\u672c";

        long id = db.insertNote("secret", body, 1);
        assertEquals(1, db.updateProtectedNote(id, "secret", "", "pa55"));
        assertTrue(db.isProtected(id));
        assertTrue(db.insertEncryptedBody(id, crypto.encrypt("pa55", body)) != -1);

        // the password check stored in NOTES.protected
        Cursor c = db.queryNoteById(id);
        // Column 5 of the note row holds the password check, which is the password encrypted under
        // itself, so decrypting it with "pa55" must give "pa55".
        byte[] key = c.getBlob(5);
        c.close();
        assertNotNull(key);
        assertTrue(decryptsTo(crypto, "pa55", key, "pa55"));

        // the body stored in ENCRYPTED_BODY
        byte[] stored = db.getEncryptedBody(id);
        assertEquals(body, crypto.decrypt("pa55", stored));

        // any other password fails: it throws or gives other text
        String[] wrong = {"pa56", "PA55", "pa55 ", "", "x"};
        for (String w : wrong) {
            assertFalse(w, decryptsTo(crypto, w, key, w));
            assertFalse(w, decryptsTo(crypto, w, stored, body));
        }
        // A hundred more generated passwords, "w0" to "w99", each tried against both the check and
        // the body.
        for (int i = 0; i < 100; i++) {
            assertFalse(decryptsTo(crypto, "w" + i, key, "w" + i));
            assertFalse(decryptsTo(crypto, "w" + i, stored, body));
        }
    }

    @Test
    public void sameTextGivesOtherBytesEachTime() throws Exception {
        Crypto crypto = new Crypto();
        byte[] a = crypto.encrypt("k", "text");
        byte[] b = crypto.encrypt("k", "text");
        // Equal inputs under the same password give different ciphertexts, so encryption is not
        // deterministic, yet both still decrypt to the same text.
        assertFalse(java.util.Arrays.equals(a, b));
        assertEquals("text", crypto.decrypt("k", a));
        assertEquals("text", crypto.decrypt("k", b));
        assertEquals("", crypto.decrypt("k", crypto.encrypt("k", "")));
    }
}
