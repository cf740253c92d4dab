/*
 * Describes one image of a note: its file name, the folder that holds it, the note it belongs to
 * and its place in the note's order. The full path is precomputed as folder, separator and file
 * name, and it is rebuilt whenever the item moves to a new note folder. The class is Parcelable so
 * it can travel in an Intent or Bundle, and it writes and reads its five fields in the same order.
 */
package com.obbedor.image.abstractlayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class NoteContentsItem implements Parcelable {
    private static final String THIS_FILE = "NoteContentsItem";

    private String imageName;
    private String imagePath;
    private String imageAbsolutePath;
    private String noteName;
    private int sequenceNumber;

    public NoteContentsItem(String noteName, String imageName, String imagePath, int sequenceNumber) {
        this.noteName = noteName;
        this.imageName = imageName;
        this.imagePath = imagePath;
        // For imagePath /x/notes/trip and imageName a.jpg this gives /x/notes/trip/a.jpg.
        this.imageAbsolutePath = imagePath+ File.separator+imageName;
        this.sequenceNumber = sequenceNumber;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getNoteName() {
        return noteName;
    }

    public String getImageAbsolutePath() {
        return imageAbsolutePath;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Keeps imageName and rebuilds the absolute path from the new folder, so the name, the folder
     * and the full path stay consistent after a rename.
     */
    public void updateNoteItem(String noteName, String notePath) {
        this.noteName = noteName;
        this.imagePath = notePath;
        this.imageAbsolutePath = notePath + File.separator + imageName;
    }

    public void updateSequenceNumber(int noteItemNo) {
        this.sequenceNumber = noteItemNo;
    }

    /**
     * Thumbnails mirror the note layout as folder/noteName/imageName; thumbs, trip and a.jpg give
     * thumbs/trip/a.jpg.
     */
    public String getThumbnailFilePath(String thumbnailFolderPath) {
        return thumbnailFolderPath + File.separator + noteName + File.separator + imageName;
    }

    // Parcelable olmasi icin gerekli fonkisyonlar
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; swapping two
        // writeString calls would silently swap those fields on the other side.
        dest.writeString(noteName);
        dest.writeString(imageName);
        dest.writeString(imagePath);
        dest.writeString(imageAbsolutePath);
        dest.writeInt(sequenceNumber);
    }

    public static final Parcelable.Creator<NoteContentsItem> CREATOR = new Parcelable.Creator<NoteContentsItem>() {
        public NoteContentsItem createFromParcel(Parcel in) {
            return new NoteContentsItem(in);
        }

        public NoteContentsItem[] newArray(int size) {
            return new NoteContentsItem[size];
        }
    };

    private NoteContentsItem(Parcel in) {
        noteName = in.readString();
        imageName = in.readString();
        imagePath = in.readString();
        imageAbsolutePath = in.readString();
        sequenceNumber = in.readInt();
    }
}
