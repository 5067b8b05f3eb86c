/*
 * Predefined Tag constants, each built from a string-array resource whose first item becomes the
 * analytics screen name. They are created when the class first loads, so StaticContextApplication
 * must already serve resources by then. An empty array fails with ArrayIndexOutOfBoundsException.
 */
package hu.fenravo.vorsten.communication.tagging;

import hu.fenravo.vorsten.R;
import hu.fenravo.vorsten.StaticContextApplication;

public class Tags {

    public static final Tag ARTICLE = new Tag(StaticContextApplication.getStaticArray(R.array.ARTICLE));

    public static final Tag DATA_ERROR = new Tag(StaticContextApplication.getStaticArray(R.array.DATA_ERROR));

    public static final Tag INTERNET_ERROR = new Tag(StaticContextApplication.getStaticArray(R.array.INTERNET_ERROR));

    public static final Tag BLOGS = new Tag(StaticContextApplication.getStaticArray(R.array.BLOGS));

    public static final Tag MAGAZINE = new Tag(StaticContextApplication.getStaticArray(R.array.MAGAZINE));

    public static final Tag HOME = new Tag(StaticContextApplication.getStaticArray(R.array.HOME));

    public static final Tag SETTINGS = new Tag(StaticContextApplication.getStaticArray(R.array.SETTINGS));

    public static final Tag OTHER = new Tag(StaticContextApplication.getStaticArray(R.array.OTHER));

}
