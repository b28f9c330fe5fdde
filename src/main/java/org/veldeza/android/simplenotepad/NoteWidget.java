/*
 * Fills home-screen widgets with a note's title and text and a tap action that opens the note or
 * checklist. Each widget id maps, in the database, to a note and a background colour, and in
 * default preferences to layout, view type, font size, font colour and alignment keys suffixed
 * with the id. onUpdate opens one database for the whole batch and passes isLast so the final
 * updateWidget call closes it. onDeleted removes the mapping and preference keys per widget, and
 * onDisabled clears all mappings.
 */
package org.veldeza.android.simplenotepad;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

/**
 * An App Widget provider.
 */
public class NoteWidget extends AppWidgetProvider {
    /**
     * android.appwidget.AppWidgetProvider
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null or empty batch returns before any database is opened.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        // One connection serves every widget in the batch; it is closed by the call that gets
        // isLast set.
        NoteDatabase ndb = new NoteDatabase(context);
        ndb.open();

        int len = appWidgetIds.length;
        for (int i = 0; i < len; i++) {
            updateWidget(ndb, context, appWidgetManager, appWidgetIds[i], i == len - 1);
        }
    }

    /**
     * android.appwidget.AppWidgetProvider
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // delete note map and preferences for widgets
        NoteDatabase ndb = new NoteDatabase(context);
        ndb.open();

        for (int appWidgetId : appWidgetIds) {
            ndb.deleteWidgetsByWidgetId(appWidgetId);
            // All five per-widget keys are removed, then committed once per widget.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.remove("layout_type_" + appWidgetId);
            editor.remove("widget_font_size_" + appWidgetId);
            editor.remove("widget_type_" + appWidgetId);
            editor.remove("widget_font_color_" + appWidgetId);
            editor.remove("text_alignment_" + appWidgetId);
            editor.commit();
        }

        ndb.close();
    }

    /**
     * android.appwidget.AppWidgetProvider
     */
    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget of this provider is removed, so every widget mapping is
        // cleared.
        NoteDatabase ndb = new NoteDatabase(context);
        ndb.open();
        ndb.deleteAllWidgets();
        ndb.close();

        super.onDisabled(context);
    }

    /**
     * isLast marks the last widget in the batch; its call closes the shared database.
     */
    private void updateWidget(NoteDatabase ndb, Context context,
            AppWidgetManager appWidgetManager, int appWidgetId, boolean isLast) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int layoutType = prefs.getInt("layout_type_" + appWidgetId, -1);
        // A missing layout_type means the widget was never configured, so it is left as is.
        if (layoutType == -1) { // never been saved
            if (isLast) {
                ndb.close();
            }
            return;
        }

        long noteId;
        int color;
        // The mapping row gives the note id in column 0 and the background colour in column 2.
        Cursor cursor = ndb.queryWidgetByWidgetId(appWidgetId);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    noteId = cursor.getLong(0);
                    color = cursor.getInt(2);
                } else {
                    if (isLast) {
                        ndb.close();
                    }
                    return;
                }
            } catch (SQLException e) {
                if (isLast) {
                    ndb.close();
                }
                return;
            } finally {
                cursor.close();
            }
        } else {
            return;
        }

        // Defaults are font size 14, the compact layout (type 0), left alignment, and opaque black
        // text.
        int fontSizeDef = 14;
        int fontSize = prefs.getInt("widget_font_size_" + appWidgetId, fontSizeDef);

        int viewTypeDef = 0;
        int viewType = prefs.getInt("widget_type_" + appWidgetId, viewTypeDef);

        // View type 0 uses the compact layout; any other value uses the full-size one.
        int layoutId = viewType == 0 ? R.layout.note_widget : R.layout.note_widget_full_size;
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        int alignment = prefs.getInt("text_alignment_" + appWidgetId, 0);
        int titleId = -1, bodyId = -1;
        // Each layout holds left, centre and right copies of the title and body; one pair is shown
        // and the others hidden. An unknown alignment leaves both ids at -1.
        switch (alignment) {
        case 0: // left?
            titleId = R.id.widget_title_left;
            views.setViewVisibility(R.id.widget_title_left, View.VISIBLE);
            views.setViewVisibility(R.id.widget_title_center, View.GONE);
            views.setViewVisibility(R.id.widget_title_right, View.GONE);
            bodyId = R.id.widget_body_left;
            views.setViewVisibility(R.id.widget_body_left, View.VISIBLE);
            views.setViewVisibility(R.id.widget_body_center, View.GONE);
            views.setViewVisibility(R.id.widget_body_right, View.GONE);
            break;

        case 1: // center?
            titleId = R.id.widget_title_center;
            views.setViewVisibility(R.id.widget_title_left, View.GONE);
            views.setViewVisibility(R.id.widget_title_center, View.VISIBLE);
            views.setViewVisibility(R.id.widget_title_right, View.GONE);
            bodyId = R.id.widget_body_center;
            views.setViewVisibility(R.id.widget_body_left, View.GONE);
            views.setViewVisibility(R.id.widget_body_center, View.VISIBLE);
            views.setViewVisibility(R.id.widget_body_right, View.GONE);
            break;

        case 2: // right?
            titleId = R.id.widget_title_right;
            views.setViewVisibility(R.id.widget_title_left, View.GONE);
            views.setViewVisibility(R.id.widget_title_center, View.GONE);
            views.setViewVisibility(R.id.widget_title_right, View.VISIBLE);
            bodyId = R.id.widget_body_right;
            views.setViewVisibility(R.id.widget_body_left, View.GONE);
            views.setViewVisibility(R.id.widget_body_center, View.GONE);
            views.setViewVisibility(R.id.widget_body_right, View.VISIBLE);
            break;

        default:
        }

        // Text size is set through reflection on the view's setTextSize(float) method.
        views.setFloat(titleId, "setTextSize", fontSize);
        views.setFloat(bodyId, "setTextSize", fontSize);
        views.setInt(R.id.layout, "setBackgroundColor", color);

        int fontColorDef = Color.BLACK;
        int fontColor = prefs.getInt("widget_font_color_" + appWidgetId, fontColorDef);
        views.setTextColor(titleId, fontColor);
        views.setTextColor(bodyId, fontColor);

        cursor = ndb.queryNoteById(noteId);
        if (cursor == null) {
            if (isLast) {
                ndb.close();
            }

            return;
        } else {
            try {
                // An empty result returns here, but the finally block still closes the cursor and,
                // for the last widget, the database.
                if (cursor.getCount() == 0) { // the note has been deleted
                    return;
                } else {
                    String title = cursor.getString(1);
                    String text = cursor.getString(2);
                    long folderId =
                            cursor.getLong(cursor.getColumnIndex("folderId"));
                    int type = cursor.getInt(8);
                    byte[] enc = cursor.getBlob(5);
                    cursor.close();

                    views.setTextViewText(titleId, title);
                    // A non-null blob in column 5 hides the body behind the protected-note
                    // message.
                    if (enc != null) {
                        views.setTextViewText(bodyId, context.getString(R.string.this_is_protected));
                    } else {
                        // For type 1 the body is built from the checklist's items via the database
                        // rather than the text column.
                        views.setTextViewText(bodyId, type == 1 ? ndb.getCheckListText(noteId) : text);
                    }

                    Intent intent;
                    // Type 0 opens the note editor; every other type opens the checklist screen.
                    if (type == 0) { // note
                        intent = new Intent(context, NoteEditor.class);
                    } else { // check list
                        intent = new Intent(context, Checklist.class);
                    }
                    intent.putExtra("_id", noteId);
                    intent.putExtra("title", title);
                    intent.putExtra("folderId", folderId);
                    intent.putExtra("isWidget", true);

                    // Using the note id's hash as request code keeps a separate PendingIntent per
                    // note, and FLAG_UPDATE_CURRENT refreshes its extras.
                    PendingIntent pi = PendingIntent.getActivity(context, ("" + noteId).hashCode(),
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.layout, pi);

                    // Layout type 0 keeps title and body, 1 hides the body, 2 hides the title;
                    // other values keep both.
                    switch (layoutType) {
                    case 0: // title and text
                        // nothing to do
                        break;
                    case 1: // title only
                        views.setViewVisibility(bodyId, View.GONE);
                        break;
                    case 2: // text only
                        views.setViewVisibility(titleId, View.GONE);
                        break;
                    default:
                    }

                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            } catch (SQLException e) {
                // the note has been deleted
            } finally {
                cursor.close();

                // Only the last widget of the batch closes the shared database, after its own note
                // has been read.
                if (isLast) {
                    ndb.close();
                }
            }
        }
    }
}
