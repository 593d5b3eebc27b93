/*
 * Value object for one queued popup request: a type string that selects the dialog and its page
 * whitelist, a priority, and an opaque payload handed to the dialog. Equality and hashing use only
 * type and priority, so the payload never affects duplicate detection in the queue.
 */
package com.ralriren.investment.old.android.component.popup;

import android.os.Build;

import com.hack.Hack;

public class PopupEntity {

    private String type;
    /**
     * 优先级
     */
    private int priority;
    private Object data;

    public PopupEntity(String type, int priority, Object data) {
        this.type = type;
        this.priority = priority;
        this.data = data;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PopupEntity that = (PopupEntity) o;

        // Two requests with the same type and priority but different data count as equal; type
        // must not be null here or in hashCode.
        return priority == that.priority && type.equals(that.type);
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + priority;
        return result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        // Caps at 100 (150 becomes 100) but leaves low and negative values as given; the
        // constructor applies no cap at all.
        if (priority > 100) {
            this.priority = 100;
        } else {
            this.priority = priority;
        }
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PopupEntity{" +
                "type='" + type + '\'' +
                ", priority=" + priority +
                ", data=" + data +
                '}';
    }
}
