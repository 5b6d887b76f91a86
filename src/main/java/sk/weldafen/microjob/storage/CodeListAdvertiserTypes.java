/*
 * Fills the cl_advertisertypes code list from the raw resource of the same name. It runs the
 * storage's create SQL, reads the resource fully into memory, skips the header line and inserts
 * one CodeListItem per semicolon-separated row.
 */
package sk.weldafen.microjob.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sk.welvilor.common.codelist.CodeLisItemStorage;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.ICodeList;
import sk.weldafen.microjob.R;

public class CodeListAdvertiserTypes implements ICodeList {

    public static final String CODE = "cl_advertisertypes";

    @Override
    public void create(Context context, SQLiteDatabase database) {

        CodeLisItemStorage storage = new CodeLisItemStorage(CODE, database);

        database.execSQL(storage.getCreateSql());

        InputStream file = context.getResources().openRawResource(R.raw.cl_advertisertypes);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int i;
        try {
            // An IOException is only printed, and the bytes read before it are still parsed.
            i = file.read();
            while (i != -1) {
                outputStream.write(i);
                i = file.read();
            }
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String fileContent = outputStream.toString();
        // Removing \r handles Windows line endings. split drops trailing empty strings, so a
        // closing newline creates no extra row.
        fileContent = fileContent.replace("\r", "");
        String[] fileRows = fileContent.split("\n");
        boolean isFirst = true;
        for (String row : fileRows) {
            if (isFirst)
                isFirst = false;
            else {
                String[] rowData = row.split(";");

                CodeListItem cl = new CodeListItem();
                // The row "2;D;Name;en;1" gives codeId 2, code D, name Name, language en and
                // position 1. Fewer than five fields, or a non-numeric id or position, throws.
                cl.setCodeId(Integer.parseInt(rowData[0]));
                cl.setCode(rowData[1]);
                cl.setName(rowData[2]);
                cl.setLanguage(rowData[3]);
                cl.setPosition(Integer.parseInt(rowData[4]));
                storage.insertCodeList(cl);
            }
        }
    }

    /**
     * Does nothing for any pair of versions.
     */
    @Override
    public void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {

    }

}
