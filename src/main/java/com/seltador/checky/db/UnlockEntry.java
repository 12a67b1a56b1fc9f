/*
 * Maps one recorded unlock to an OrmLite row with a generated id and a creation time; toString
 * shows "Unlock " followed by the date.
 */
package com.seltador.checky.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class UnlockEntry {

    @DatabaseField(generatedId = true)
    public int id;

    /**
     * Stored as epoch milliseconds, the form that the grouping SQL in Query reads.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date created_at;

    UnlockEntry() {
        //Needed for OrmLite
    }

    public UnlockEntry(long created_at) {
        this.created_at = new Date(created_at);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Unlock ");
        b.append(created_at);
        return b.toString();
    }
}
