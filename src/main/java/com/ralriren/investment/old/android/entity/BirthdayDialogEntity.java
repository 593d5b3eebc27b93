/*
 * Carries a dialog's show flag, headline, body lines and birthday text between Android components
 * through a Parcel. writeToParcel and the Parcel constructor must write and read the fields in the
 * same order, since a Parcel holds values by position, not by name.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

import java.util.Arrays;

public class BirthdayDialogEntity implements Parcelable {

	private int show;
	/** 提示文案 */
	private String headLine;
	private String[] bodyLines;
	private String birthday;

	/**
	 * Android looks up this static CREATOR to rebuild objects; createFromParcel delegates to the
	 * protected Parcel constructor and newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<BirthdayDialogEntity> CREATOR
			= new Parcelable.Creator<BirthdayDialogEntity>() {
				{
					if (Build.VERSION.SDK_INT < 21) {
						try {
							System.out.println(Hack.class);
						} catch (Throwable e) {}
					}
				}

				@Override
				public BirthdayDialogEntity createFromParcel(Parcel in) {
					return new BirthdayDialogEntity(in);
				}

				@Override
				public BirthdayDialogEntity[] newArray(int size) {
					return new BirthdayDialogEntity[size];
				}
			};

	/**
	 * Reads int, String, String array, String, mirroring writeToParcel; adding a field means
	 * adding it at the same position in both.
	 */
	protected BirthdayDialogEntity(Parcel in) {
		show = in.readInt();
		headLine = in.readString();
		// createStringArray returns null when a null array was written, so bodyLines can be null
		// after unparcelling.
		bodyLines = in.createStringArray();
		birthday = in.readString();
	}

	public BirthdayDialogEntity() {
		if (Build.VERSION.SDK_INT < 21) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(show);
		dest.writeString(headLine);
		dest.writeStringArray(bodyLines);
		dest.writeString(birthday);
	}

	@Override
	public int describeContents() {
		// 0 declares that the parceled data holds no file descriptors.
		return 0;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public String getHeadLine() {
		return headLine;
	}

	public void setHeadLine(String headLine) {
		this.headLine = headLine;
	}

	public String[] getBodyLines() {
		return bodyLines;
	}

	public void setBodyLines(String[] bodyLines) {
		this.bodyLines = bodyLines;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the lines as [a, b] and prints null for a null array.
		return "BirthdayDialogEntity{" +
				"show=" + show +
				", headLine='" + headLine + '\'' +
				", bodyLines=" + Arrays.toString(bodyLines) +
				", birthday='" + birthday + '\'' +
				'}';
	}
}
