/*
 * Holds one catalogue item: author, language, type, references and names for a GIF file and a BIN
 * file, a download count kept as text, an id and the time it was added. It is Parcelable, so it
 * can be packed into a Parcel and rebuilt: writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. Equality and hash code depend only on the id, so two copies
 * with the same id count as the same item in collections.
 */
package com.telvifen.mibandwatchfaces.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.Timestamp;

import java.util.Objects;

public class Model implements Parcelable {

    public String author, language, type ;
    public String gifFile ;
    public String binFile;
    public String downloads;
    public String binFileName;
    public String gifFileName;

    public String id;

    /**
     * Reads values in exactly the order writeToParcel writes them. If one side is reordered and
     * the other is not, values land in the wrong fields. addedon comes last and is read with
     * Timestamp's class loader.
     */
    public Model(Parcel in) {
        author = in.readString();
        language = in.readString();
        type = in.readString();
        gifFile = in.readString();
        binFile = in.readString();
        downloads = in.readString();
        binFileName = in.readString();
        gifFileName = in.readString();
        id = in.readString();
        addedon = in.readParcelable(Timestamp.class.getClassLoader());
    }

    /**
     * Android rebuilds instances through this field. newArray returns an array of the requested
     * size with every slot null.
     */
    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(language);
        dest.writeString(type);
        dest.writeString(gifFile);
        dest.writeString(binFile);
        dest.writeString(downloads);
        dest.writeString(binFileName);
        dest.writeString(gifFileName);
        dest.writeString(id);
        // The timestamp is written as a nested Parcelable, last, to match the read at the end of
        // the Parcel constructor.
        dest.writeParcelable(addedon, flags);
    }

    public Timestamp addedon;

    /**
     * Leaves every field null. Code that maps data by reflection can create an instance with this
     * and fill the fields afterwards.
     */
    public Model() { }

    /**
     * id is not among the arguments, so it stays null until setId is called. addedon comes between
     * downloads and binFileName in the argument order.
     */
    public Model(String author, String language, String type, String gifFile, String binFile, String downloads, Timestamp addedon, String binFileName, String gifFileName) {
        this.author = author;
        this.language = language;
        this.type = type;
        this.gifFile = gifFile;
        this.binFile = binFile;
        this.downloads = downloads;
        this.addedon = addedon;
        this.binFileName = binFileName;
        this.gifFileName = gifFileName;
    }

    public String getAuthor() { return author; }

    public void setAuthor(String author) { this.author = author; }

    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) { this.language = language; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getGifFile() { return gifFile; }

    public String getBinFile() { return binFile; }

    public void setGifFile(String gifFile) {
        this.gifFile = gifFile;
    }

    public void setBinFile(String binFile) { this.binFile = binFile; }

    public Timestamp getAddedon() {
        return addedon;
    }

    public void setAddedon(Timestamp addedon) {
        this.addedon = addedon;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getBinFileName() { return binFileName; }

    public void setBinFileName(String binFileName) { this.binFileName = binFileName; }

    public String getGifFileName() { return gifFileName; }

    public void setGifFileName(String gifFileName) { this.gifFileName = gifFileName; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    @Override
    public boolean equals(Object obj) {
        // Null or non-Model arguments fall back to Object.equals, a reference check, so the result
        // is false.
        if (obj == null || !(obj instanceof Model))
            return super.equals(obj);

        // Compares only the id fields; two null ids match.
        return Objects.equals(((Model) obj).getId(), this.getId());
    }

    @Override
    public int hashCode() {
        // Uses only the id, matching equals. A null id hashes to 0.
        return Objects.hashCode(getId());
    }
}
