// Stand-in for X5's TbsReaderView (the TBS SDK renders documents with a downloaded native core that can't run here), written from the app's calls.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shows a file's name and, for a plain-text type, its text (read as UTF-8). Only the text types
 * can be opened here, and preOpen says so; other documents are left to other apps.
 */
public class TbsReaderView extends FrameLayout {
    private static final List<String> TEXT_TYPES = Arrays.asList("txt", "log", "csv", "json", "xml", "md");

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object arg1, Object arg2);
    }

    private final TextView name;
    private final TextView text;

    /** The callback gets no actions here: nothing loads in the background. */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        name = new TextView(context);
        text = new TextView(context);
        column.addView(name);
        column.addView(text);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether a file of this type (its extension) can be opened here. */
    public boolean preOpen(String type, boolean download) {
        return type != null && TEXT_TYPES.contains(type.toLowerCase(Locale.ROOT));
    }

    /** Opens the file of the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath", ""));
        String fileName = file.getName();
        name.setText(fileName);
        text.setText(preOpen(fileName.substring(fileName.lastIndexOf('.') + 1), false) ? read(file) : "");
    }

    public void onStop() {
        name.setText("");
        text.setText("");
    }

    private static String read(File file) {
        StringBuilder out = new StringBuilder();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            char[] buffer = new char[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.append(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return out.toString();
    }
}
