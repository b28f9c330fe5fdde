/*
 * Applies the search dialog's input to the NoteEditor. It keeps the raw text in searchText and a
 * regex pattern in searchQuery, remembers the text in preferences under "note_query_string", and
 * calls highlightMatches.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.regex.Pattern;

class SearchDialogListener implements DialogInterface.OnClickListener {

    final EditText input;

    final boolean regex;

    final SharedPreferences preferences;

    final CheckBox caseBox;

    final NoteEditor editor;

    SearchDialogListener(NoteEditor editor, EditText input, boolean regex, SharedPreferences preferences, CheckBox caseBox) {
        this.editor = editor;
        this.input = input;
        this.regex = regex;
        this.preferences = preferences;
        this.caseBox = caseBox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        editor.searchQuery = input.getText().toString();
        // In regex mode, a lone "." matches every character, so it is refused with a toast.
        if (editor.searchQuery.equals(".") && regex) {
            editor.getApp().showShortToast(editor, R.string.dot_is_not_allowed);
        } else {
            editor.searchText = editor.searchQuery;
            // An empty query removes the saved query and sets searchQuery to null without
            // highlighting anything.
            if (editor.searchQuery.length() == 0) {
                preferences.edit().remove("note_query_string").commit();
                editor.searchQuery = null;
            } else {
                preferences.edit().putString("note_query_string", editor.searchQuery).commit();
                if (!regex) {
                    // Plain text is quoted so that characters such as '.' or '*' match literally.
                    // If the case box is unchecked, (?i) is prefixed, so ab becomes (?i)\Qab\E.
                    editor.searchQuery = Pattern.quote(editor.searchQuery);
                    if (!caseBox.isChecked()) {
                        editor.searchQuery = "(?i)" + editor.searchQuery;
                    }
                }
                editor.highlightMatches();
            }
        }
    }
}
