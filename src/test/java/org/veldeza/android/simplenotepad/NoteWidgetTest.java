/*
 * Robolectric tests that place note widgets the way a home screen does and check what they draw
 * and do. The helper place creates a widget through the shadow AppWidgetManager and reads the
 * configure activity's class name from the provider's XML. It then starts SimpleNotepad with the
 * configure intent and clicks the row of the wanted note. The tests read the rendered views
 * through getViewFor, drive clicks, editor saves and provider callbacks, and check the database
 * rows and preference keys tied to each widget id.
 */
package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

/**
 * The home-screen widget, placed as a home screen does it: created, then configured by the
 * activity its provider's XML names.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteWidgetTest {
    /**
     * All three are taken from the Robolectric application in setUp, and Robolectric builds a new
     * application for every test, so each test starts with its own database and widget manager.
     */
    private App app;
    private NoteDatabase db;
    private AppWidgetManager awm;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDatabase();
        awm = AppWidgetManager.getInstance(app);
    }

    /**
     * Returns the new widget id, now bound to noteId. The note must be listed by the configure
     * activity, because the scan below stops only when it finds the note's row id.
     */
    private int place(Class<? extends NoteWidget> provider, int xml, long noteId) throws Exception {
        int id = shadowOf(awm).createWidget(provider, R.layout.note_widget);
        XmlResourceParser x = app.getResources().getXml(xml);
        // Steps past the document start to the root element, whose configure attribute names the
        // activity class; the loop needs no body.
        while (x.next() != XmlPullParser.START_TAG) {
        }
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, x.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() runs create, start and resume, so the list adapter is filled before it is
        // searched.
        SimpleNotepad list = Robolectric.buildActivity(SimpleNotepad.class, configure).setup().get();
        ListAdapter a = list.listView.getAdapter();
        int pos = 0;
        // Adapter positions and note ids differ, so the position is found by comparing each row id
        // with noteId.
        while (a.getItemId(pos) != noteId) {
            pos++;
        }
        // In configure mode a row click binds that note to the widget, so the activity must finish
        // with RESULT_OK and return the same widget id.
        shadowOf(list.listView).performItemClick(pos);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(id, shadowOf(list).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return id;
    }

    /**
     * getViewFor returns the view inflated from the widget's RemoteViews, so text read here is
     * what the home screen would show.
     */
    private TextView view(int id, int viewId) {
        return (TextView) shadowOf(awm).getViewFor(id).findViewById(viewId);
    }

    private String text(int id, int viewId) {
        return view(id, viewId).getText().toString();
    }

    @Test
    public void aPlacedWidgetShowsItsNoteOpensItAndFollowsItsSaves() throws Exception {
        // The third argument is the folder id; 1 is the folder used throughout these tests.
        long note = db.insertNote("Groceries", "milk", 1L);
        int id = place(NoteWidget2X2.class, R.xml.note_widget_2x2, note);
        assertEquals("Groceries", text(id, R.id.widget_title_left));
        assertEquals("milk", text(id, R.id.widget_body_left));

        // R.id.layout carries the widget's click intent: it opens NoteEditor on this note with
        // isWidget set.
        shadowOf(awm).getViewFor(id).findViewById(R.id.layout).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteEditor.class.getName(), open.getComponent().getClassName());
        assertEquals(note, open.getLongExtra("_id", -1));
        assertTrue(open.getBooleanExtra("isWidget", false));

        // Pausing the editor saves the new body, and the widget shows it with no separate update
        // call.
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, open).setup();
        editor.get().bodyEdit.setText("bread");
        editor.pause();
        assertEquals("bread", text(id, R.id.widget_body_left));

        // removed from the home screen: its row and prefs go
        new NoteWidget2X2().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClassName(app, NoteWidget2X2.class.getName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Both the widget's database row and its two preference keys must be gone after the delete
        // broadcast.
        Cursor c = db.queryWidgetByWidgetId(id);
        assertEquals(0, c.getCount());
        c.close();
        assertFalse(app.getPreferences().contains("layout_type_" + id));
        assertFalse(app.getPreferences().contains("widget_type_" + id));
    }

    @Test
    public void checklistsProtectedNotesAndTheStoredLook() throws Exception {
        // The extra 1 makes this a checklist note, so its widget body is the text getCheckListText
        // builds rather than a plain body.
        long list = db.insertNote("Todo", "", 1L, 1);
        db.insertCheckListItem(list, "call", 0, true, false, -1);
        long secret = db.insertNote("Secret", "hidden", 1L);
        db.updateProtectedNote(secret, "Secret", "hidden", "pw");
        int a = place(NoteWidget4X2.class, R.xml.note_widget_4x2, list);
        // A protected note's widget shows only the this_is_protected string, never its body.
        int b = place(NoteWidget3X1.class, R.xml.note_widget_3x1, secret);
        assertEquals(db.getCheckListText(list), text(a, R.id.widget_body_left));
        assertEquals(app.getString(R.string.this_is_protected), text(b, R.id.widget_body_left));

        // A checklist's widget opens Checklist instead of NoteEditor.
        shadowOf(awm).getViewFor(a).findViewById(R.id.layout).performClick();
        assertEquals(Checklist.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // size, colour, alignment and title-only, as stored for widget a
        app.getPreferences().edit().putInt("widget_font_size_" + a, 20)
                .putInt("widget_font_color_" + a, 0xFFFF0000).putInt("text_alignment_" + a, 2)
                .putInt("layout_type_" + a, 1).commit();
        // onUpdate rereads the stored look for widget a. With layout_type 1 the title moves to the
        // right-hand title view, and the left title and right body are hidden.
        new NoteWidget4X2().onUpdate(app, awm, new int[] {a});
        TextView title = view(a, R.id.widget_title_right);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Todo", title.getText().toString());
        // getTextSize is in pixels; dividing by scaledDensity gives back the stored 20 sp.
        assertEquals(20f, title.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        assertEquals(View.GONE, view(a, R.id.widget_title_left).getVisibility());
        assertEquals(View.GONE, view(a, R.id.widget_body_right).getVisibility());

        // one update for both: the first one's note is gone, the second is still drawn
        db.deleteNote(secret);
        db.updateNote(list, "Todo later", "", -1, System.currentTimeMillis());
        // b comes first and its note is gone, yet a is still redrawn with the new title, so a
        // missing note does not stop the update loop over the ids.
        new NoteWidget().onUpdate(app, awm, new int[] {b, a});
        assertEquals("Todo later", text(a, R.id.widget_title_right));
    }
}
