package com.installshield.wizardx.ui;

/**
 * Case-insensitive ordering of path strings for the directory browser.
 */
final class DirectoryBrowserClosure implements DirectoryBrowser.Comparator
{

/*
 * Compares two objects that are Strings. The objects are compared 
 * without case sensitivity.
 * @return negative values if o1 < o2, 0 if o1 == o2, and a positive 
 * values if o1 > o2
 */
    public int compare(Object o1, Object o2) 
	{
        String s1 = (String)o1; 
        s1 = s1.toLowerCase();
        
		String s2 = (String)o2;	
        s2 = s2.toLowerCase();

		// get lengths
		int len1 = s1.length();
		int len2 = s2.length();

		// get right bounds
		int n = Math.min(len1,len2);

		char v1[] = new char[len1];
		char v2[] = new char[len2];
		s1.getChars(0,len1,v1,0);
		s2.getChars(0,len2,v2,0);
		
		int i=0;
		int j=0;
		// Compares char by char on the lower-cased copies; the first differing pair decides, e.g.
		// "abc" versus "abd" gives 'c' - 'd' = -1.
		while (n-- != 0) {
		    char c1 = v1[i++];
		    char c2 = v2[j++];
		    if (c1 != c2) 
			{
				return c1 - c2;
			}
		}
		// When one string is a prefix of the other the shorter sorts first, e.g. "ab" versus "abc"
		// gives -1.
		return len1 - len2;
    }
}
