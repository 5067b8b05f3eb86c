/*
 * Holds the fields shared by feed entries: title, link, description, date, id, teaser texts, tag,
 * category and image lists, and a free-form string map. Most members are plain getters and
 * setters, and some lists are created on first add. Equality and hashing both rest on the link
 * alone. Serialization goes through writeObject and readObject, which stream each field in a fixed
 * order and encode nulls as the text "null" or a sentinel time. compareNatural supplies a
 * natural-order string comparison, and sortImagesInItems uses it with the default collator to
 * order the image list.
 */
package org.raltanix.rss;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

abstract class RSSBase implements Serializable {
	/**
	 * The stream contents for this class's fields come only from writeObject and readObject below,
	 * because neither calls defaultWriteObject or defaultReadObject.
	 */
	private static final long serialVersionUID = -1334389440286405727L;
	private String title;
    
    private String description;
    private Date pubdate;
    private ArrayList<String> categories;
    private ArrayList<String> images;
    private Uri link;
    private String commentRss;
    private String enclosure;
    
    private String id;
    
    private ArrayList<String> tags;
    
    private String teaser_thumbnail;
    private String teaser;
    private String intro;
    private String teaser_image;
    
    /**
     * Natural order comparison of two strings: runs of digits are compared
     * by numeric value, other runs by collator or character by character.
     */
    public static int compareNatural (String s1, String s2, boolean isCaseSensitive, Collator collator) {

        // Nulls sort first: two nulls are equal, and a null is less than any string, including an
        // empty one.
        if (s1==null&&s2==null){
            return 0;
        }
        if (s1==null){
            return -1;
        }
        if (s2==null){
            return 1;
        }  

        // These are separate read positions in s1 and s2. They drift apart when leading-zero runs
        // of different lengths are skipped, so each side checks its own length.
        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();
        
        outer:
        while (thisMarker != s1Length || thatMarker != s2Length) 
          {
            // If one string runs out while the other still has text, the shorter one is smaller,
            // e.g. "ab" before "abc" once the common part has been consumed.
            if (thisMarker == s1Length)
                return -1;
            if (thatMarker == s2Length)
                return 1;

            char thisCharacter = s1.charAt(thisMarker);
            char thatCharacter = s2.charAt(thatMarker);
            boolean thisCharacterDigit = Character.isDigit(thisCharacter);
            boolean thatCharacterDigit = Character.isDigit(thatCharacter);

            int result = 0;
            // Both positions start a digit run, so the runs are compared as numbers. Leading zeros
            // are skipped, then digits are compared pairwise and the first difference is
            // remembered until a run ends. A longer run wins; for equal lengths the first
            // difference decides.
            if (thisCharacterDigit && thatCharacterDigit) 
              {
                // eat leading zeros from first string
                int thisLeadZeros = 0;
                while (thisCharacter == '0') 
                  {
                    thisLeadZeros++;
                    thisMarker++;
                    if(thisMarker == s1Length)
                        break;
                    thisCharacter = s1.charAt(thisMarker);
                  }
                // eat leading zeros from second string
                int thatLeadZeros = 0;
                while (thatCharacter == '0') 
                {
                  thatLeadZeros++;
                  thatMarker++;
                  if(thatMarker == s2Length)
                      break;
                  thatCharacter = s2.charAt(thatMarker);
                }

                // Check if the numbers consisted of zeros only
                boolean hasReachedEnd1 = (thisMarker == s1Length) || (!Character.isDigit(thisCharacter));
                boolean hasReachedEnd2 = (thatMarker == s2Length) || (!Character.isDigit(thatCharacter));
                
                // Both runs were all zeros, e.g. "00" against "0". They count as equal and the
                // outer loop goes on after them, so "00" and "0" compare as 0.
                if(hasReachedEnd1 && hasReachedEnd2)
                  continue;
                
                else if(hasReachedEnd1 && !hasReachedEnd2)
                    return -1;
                
                else if(!hasReachedEnd1 && hasReachedEnd2)
                    return 1;
                
                result = 0;
                do
                {
                // Only the first differing digit pair is kept. It decides only when both runs turn
                // out to have the same length.
                if(result==0)
                  result = thisCharacter - thatCharacter;

                thisMarker++;
                thatMarker++;
                
                // End of both words
                if(thisMarker == s1Length && thatMarker == s2Length)
                {
                  // Equal digits: the one with fewer leading zeros comes first
                  if(result==0)
                      result = (thisLeadZeros - thatLeadZeros);
                               
                  // Example: for "007" against "7", the zeros are skipped on the left and the
                  // digits match, so the result is 2 - 0 = 2 and "7" sorts first.
                  return result;
                }
                
               else if (thisMarker == s1Length) 
                 {
                    // First number is shorter
                    if(result == 0)
                        return -1;
                    
                    // Second number still continues, so it is larger
                    if (Character.isDigit(s2.charAt(thatMarker)))
                        result = -1;
                    // Example: for "a2" against "a10", after "a" the digits give '2' - '1' = 1,
                    // but s1 ends while s2 still has the digit '0', so the result becomes -1 and
                    // "a2" sorts first.
                    return result;
                 } 
               
               else if (thatMarker == s2Length) 
               {
                  // Second number is shorter
                  if(result == 0)
                    return 1;

                  // First number still continues, so it is larger
                  if (Character.isDigit(s1.charAt(thisMarker)))
                      result = 1;
                  return result;
               }
                
                thisCharacter = s1.charAt(thisMarker);
                thatCharacter = s2.charAt(thatMarker);
                thisCharacterDigit = Character.isDigit(thisCharacter);
                thatCharacterDigit = Character.isDigit(thatCharacter);
                
                // Both numbers ended at the same length
                if(!thisCharacterDigit && !thatCharacterDigit)
                {
                    // The runs have equal length here. A digit difference decides now; otherwise
                    // the comparison goes on with the text that follows.
                    if(result != 0)
                        return result;
                    continue outer;
                }

                // Only the second number continues
                if(!thisCharacterDigit)
                    return -1;
                
                } while(thatCharacterDigit);

                // Only the first number continues
                return 1;
              } 
            else 
              {
                // Do we have a collator?
                if(collator != null)
                {
                  // This is reached whenever at least one side is not a digit, so a digit facing a
                  // letter lands here too. Each side takes a word from its position up to, but not
                  // including, its next digit, and the first character is always taken. Equal
                  // words let the outer loop continue after them.
                  int from1 = thisMarker;
                  int from2 = thatMarker;
                  
                  while(++thisMarker < s1Length && !Character.isDigit(s1.charAt(thisMarker)));
                  while(++thatMarker < s2Length && !Character.isDigit(s2.charAt(thatMarker)));
                  
                  String word1 = s1.substring(from1,thisMarker);
                  String word2 = s2.substring(from2,thatMarker);
                  
                  // On this path isCaseSensitive is not consulted; case handling follows the
                  // collator's own rules.
                  result = collator.compare(word1,word2);
                  
                   if (result != 0) // not equal
                         return result;
                }
                else
                {
                    // No collator

                    //Find difference
                    do
                    {
                        // Without a collator, characters are compared pair by pair. When
                        // case-insensitive, they are compared after upper-casing and then
                        // lower-casing, and any remaining difference is returned from the
                        // lower-case chars, e.g. 'B' against 'a' gives 'b' - 'a' = 1.
                        if(thisCharacter != thatCharacter)
                        {
                            //If casesenitive is set, a compare should do the trick
                            if(isCaseSensitive)
                               return thisCharacter-thatCharacter;
                           
                            //Check uppercase
                            thisCharacter = Character.toUpperCase(thisCharacter);
                            thatCharacter = Character.toUpperCase(thatCharacter);
                            
                            if(thisCharacter != thatCharacter)
                            {
                                thisCharacter = Character.toLowerCase(thisCharacter);
                                thatCharacter = Character.toLowerCase(thatCharacter);
                                
                                //Do we still have a difference
                                if(thisCharacter != thatCharacter)
                                {
                                    //Yes, they are not case insensitive equal.
                                    return thisCharacter-thatCharacter;
                                }
                            }                     
                        }
                        
                        thisMarker++;
                        thatMarker++;
                        
                        // Equal text up to the end of both strings returns 0 here, without going
                        // back to the outer loop.
                        if(thisMarker == s1Length && thatMarker == s2Length)
                        {
                            return 0; 
                        }
                        else if (thisMarker == s1Length)               
                        {
                            // First string is a prefix of the second
                            return -1;                  
                        } 
                        else if (thatMarker == s2Length)
                        {
                            // Second string is a prefix of the first
                            return 1;
                        }
                         
                        thisCharacter = s1.charAt(thisMarker);
                        thatCharacter = s2.charAt(thatMarker);
                        thisCharacterDigit = Character.isDigit(thisCharacter);
                        thatCharacterDigit = Character.isDigit(thatCharacter);
                        
                        // Continue with the outer loop as soon as a digit appears
                    }while(!thisCharacterDigit && !thatCharacterDigit);
                }
              }
          }

        // Reached only when both strings are empty, or when both markers hit their ends together
        // after a skipped zero run or an equal collator word.
        return 0;
      }
    
    
    public String getTitle() {
        return title;
    }

    
    public String getDescription() {
        return description;
    }

    
    public Uri getLink() {
        return link;
    }

    
    /**
     * Returns a read-only view rather than a copy, so later addCategory calls show through it; a
     * null list yields an empty list.
     */
    public List<String> getCategoryList() {
    	if(categories == null) return Collections.emptyList();
    	return Collections.unmodifiableList(categories);
    }

    /**
     * Get Image List
     *
     * @return the list of attached images
     */
    public List<String> getImageList() {
    	if(images == null) return Collections.emptyList();
        return Collections.unmodifiableList(images);
    }

    
    public Date getPubDate() {
        return pubdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(Uri link) {
        this.link = link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addCategory(String category) {
        if(categories == null)
        	categories = new ArrayList<String>(3);
        categories.add(category);
    }

    public void addImage(String imageUrl) {
        if(images == null)
        	images = new ArrayList<String>(3);
        images.add(imageUrl);
    }

    public void setPubDate(Date pubdate) {
        this.pubdate = pubdate;
    }

    /**
     * A capacity must not be negative, since ArrayList rejects a negative initial capacity. data
     * starts empty, so getData works on a freshly built object, while tags stays null until the
     * first addTag.
     */
    public RSSBase(byte categoryCapacity, byte imageCapacity) { 
        categories = new ArrayList<String>(categoryCapacity);
        images = new ArrayList<String>(imageCapacity);
        data = new HashMap<String, String>();
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int hashCode() {
        // The hash uses only the link, to match equals, so every entry without a link hashes to 0.
        return (link == null) ? 0 : link.hashCode();
    }

    @Override
    public boolean equals(final Object object) {
        // Two entries are equal when their links are equal or both null, whatever their other
        // fields. The concrete subclass is not compared, so any two RSSBase instances can be
        // equal.
        boolean equal = true;
        if(this == object) return equal;
        if(object instanceof RSSBase) {
            RSSBase other = (RSSBase)object;
            if(this.link == null) {
                if(other.link != null)
                    equal = false;
            } else {
                equal = this.link.equals(other.link);
            }
        } else {
            equal = false;
        }
        return equal;
    }

  public String getCommentRss() {
    return commentRss;
  }

  public void setCommentRss(String commentRss) {
    this.commentRss = commentRss;
  }

  public String getEnclosure() {
    return enclosure;
  }

  public void setEnclosure(String enclosure) {
    this.enclosure = enclosure;
  }

  /**
   * Reads the same field as getPubDate, and setPubdate writes the same field as setPubDate.
   */
  public Date getPubdate() {
    return pubdate;
  }

  public void setPubdate(final Date pubdate) {
    this.pubdate = pubdate;
  }
  
  public String getTag(final int pos) {
    // With no tags, every position gives "". Once a tag exists, an index outside 0..size-1 throws
    // IndexOutOfBoundsException from ArrayList.
    return (tags==null)? "" : tags.get(pos);
}

  public void addTag(String tag) {
  if(tags == null)
      tags = new ArrayList<String>();
  tags.add(tag);
}

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  
  public String getTeaserThumbnail() {
    return teaser_thumbnail;
}

  public void setTeaserThumbnail(String teaser_thumbnail) {
  this.teaser_thumbnail=teaser_thumbnail;
}

  
  public String getTeaser() {
    return teaser;
}

  public void setTeaser(String teaser) {
  this.teaser=teaser;
}
  
  
  public String getIntro() {
    return intro;
}

  public void setIntro(String intro) {
  this.intro=intro;
}
  
  
  public String getTeaserImage() {
    return teaser_image;
}

  public void setTeaserImage(String teaser_image) {
  this.teaser_image=teaser_image;
}

/**
 * Stores the caller's list itself, so the caller's later changes show in this entry. Passing null
 * makes getCategoryList return an empty list.
 */
public void setCategories(ArrayList<String> categories) {
	this.categories=categories;
	
}

public void setImageList(ArrayList<String> images) {
	this.images=images;
	
}

private HashMap<String, String> data;

public void addData(String name, String value) {
if(data==null)
  data = new HashMap<String, String>();
	data.put(name, value);
}



public String getData(String name) {
	
	// A missing key gives "", while a key stored with a null value gives null, because containsKey
	// is true for it.
	return (data.containsKey(name)) ? data.get(name) : "";
}





/**
 * The write order must match readObject exactly, because the stream holds no field names. Null
 * strings go out as the literal "null", which readString turns back into null. A null pubdate goes
 * out as Long.MIN_VALUE.
 */
private void writeObject(ObjectOutputStream out) throws IOException
{
	out.writeObject((title!=null)?title:"null");
	out.writeObject((link!=null)?link.toString():"null");
	out.writeObject((description!=null)?description:"null");
	out.writeLong((pubdate!=null)?pubdate.getTime():Long.MIN_VALUE);
	out.writeObject((commentRss!=null)?commentRss:"null");
	out.writeObject((enclosure!=null)?enclosure:"null");
	out.writeObject((id!=null)?id:"null");
	out.writeObject((teaser_thumbnail!=null)?teaser_thumbnail:"null");
	out.writeObject((teaser!=null)?teaser:"null");
	out.writeObject((intro!=null)?intro:"null");
	out.writeObject((teaser_image!=null)?teaser_image:"null");
	
	// Each collection goes out as its size followed by its elements, and a null collection as size
	// 0, so readObject always rebuilds a non-null list or map.
	if (tags!=null) {
	  out.writeInt(tags.size());
	  for (String value : tags) {
      if (value==null) value="null";
      out.writeObject(value);
    }
	} else out.writeInt(0);
	
	if (categories!=null) {
    out.writeInt(categories.size());
    for (String value : categories) {
      // Null categories and images are written as "" rather than "null", so they read back as
      // empty strings, whereas null tags read back as null.
      if (value==null) value="";
      out.writeObject(value);
    }
  } else out.writeInt(0);
	
	if (images!=null) {
    out.writeInt(images.size());
    for (String value : images) {
      if (value==null) value="";
      out.writeObject(value);
    }
  } else out.writeInt(0);
	
	if (data!=null) {
	  out.writeInt(data.size());
    Set<String> keys = data.keySet();
    for (String value : keys) {
      // Each map entry travels as one string: key, bar, value. A null value becomes the text
      // "null" through concatenation, which readObject maps back to null. Entries are written in
      // HashMap iteration order.
      out.writeObject(value+"|"+data.get(value));
    }
	} else out.writeInt(0);
}

/**
 * Fields are read in exactly the order writeObject wrote them. A change to one method must be
 * mirrored in the other, or existing serialized entries will load into the wrong fields.
 */
private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
  title = readString(in);
  String linkString = readString(in);
  link = (linkString != null) ? Uri.parse(linkString) : null;
  description = readString(in);
  long time = in.readLong();
  // Long.MIN_VALUE is the marker for no date.
  pubdate = (time != Long.MIN_VALUE) ? new Date(time) : null;
  commentRss = readString(in);
  enclosure = readString(in);
  id = readString(in);
  teaser_thumbnail = readString(in);
  teaser = readString(in);
  intro = readString(in);
  teaser_image = readString(in);
  tags = new ArrayList<String>();
  int num = in.readInt();
  for (int i=0;i<num;i++) {
    tags.add(readString(in));
  }
  categories = new ArrayList<String>();
  num = in.readInt();
  for (int i=0;i<num;i++) {
    categories.add(readString(in));
  }
  images = new ArrayList<String>();
  num = in.readInt();
  for (int i=0;i<num;i++) {
    images.add(readString(in));
  }
  data = new HashMap<String, String>();
  num = in.readInt();
  for (int i=0;i<num;i++) {
    // Split at the first bar only; a value written as "null" reads back as null.
    String[] keyvalue = readString(in).split("\\|", 2);
    // The split yields fewer than two parts only when the text has no bar; the whole text then
    // becomes the key and its value is null.
    if (keyvalue.length<2 || "null".equals(keyvalue[1])) data.put(keyvalue[0],null);
    else data.put(keyvalue[0], keyvalue[1]);
  }
}

protected String readString(ObjectInputStream in) throws IOException, ClassNotFoundException {
  String s = (String)in.readObject();
  // Case is ignored, so a stored string such as "NULL" or "Null" also comes back as null, not only
  // the "null" marker that writeObject uses.
  if ("null".equalsIgnoreCase(s)) return null;
  else return s;
}



/**
 * Sorts the image list in place in natural order, so "img2" comes before "img10". Because a
 * collator is passed, the case-insensitive flag has no effect and word order follows the default
 * locale's collation.
 */
public void sortImagesInItems() {
  
  //Return if there is nothing to sort
  if(images == null || images.size() == 0)
    return;
  
  Collections.sort(images, new Comparator<String>() {

    public int compare(String pos0, String pos1) {
      
      return compareNatural(pos0, pos1, false, Collator.getInstance());
      
    }   

  });
  
}


}
