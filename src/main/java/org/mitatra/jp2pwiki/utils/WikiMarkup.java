/*
 * Converts wiki markup text to HTML with a fixed chain of regular-expression rewrites. getHtml
 * escapes HTML characters first, then applies emphasis, images, internal links, signatures and
 * five heading levels, and last turns newlines into <br> tags. Each rewrite goes through replace,
 * which runs one pattern with replaceAll. getInternalLinks separately collects the link targets
 * found in a text.
 */
package org.mitatra.jp2pwiki.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class WikiMarkup
{
   static Logger logger = Logger.getLogger(WikiMarkup.class);
   
   
   // "''text''"   => <i>             text                       </i>
   static String applyItalic(String in)
   {
      // The lookbehind and lookahead demand exactly two quotes, so runs of three or five are left
      // for applyBold and applyBoldAndItalic. Example: "''a''" becomes "<i>a</i>"; the enclosed
      // text may not contain an apostrophe.
      String pat = "(?<!')['][']([^']*)[']['](?!')";
      String rep = "<i>$1</i>";

      String out = replace(in, pat, rep);
      logger.trace("applyItalic - after italic: " +out);

      return out;
   }
   
   // "'''text'''"   => <b>             text                      </b>
   static String applyBold(String in)
   {
      String pat = "(?<!')[']['][']([^']*)['][']['](?!')";
      String rep = "<b>$1</b>";

      String out = replace(in, pat, rep);
      logger.trace("applyBold - after bold: " +out);

      return out;
   }
   
   // "'''''text'''''"   => <b><i>             text                   </i></b>
   static String applyBoldAndItalic(String in)
   {
      String pat = "(?<!')[']['][']['][']([^']*)['][']['][']['](?!')";
      String rep = "<b><i>$1</i></b>";

      String out = replace(in, pat, rep);
      logger.trace("applyBoldAndItalic - after bold+italic: " +out);

      return out;
   }

   // "[[image:URI]]"   => <img src="url" border="0">
   static String applyImage(String in, String baseUrl)
   {
      String out = "";
      
      
      { // link to local image
         String pat = "\\[\\[image:([^\\]]*)\\]\\]";
         // baseUrl goes into the replacement string, where replaceAll treats "$" and "\"
         // specially, so it must not contain them. Example: with baseUrl "img/", "[[image:x.png]]"
         // becomes an img tag with src "img/x.png" followed by a newline.
         String rep = "<img src=\"" + baseUrl + "$1\" border=\"0\">\n";
   
         out = replace(in, pat, rep);
         logger.trace("applyImage - after Image Link: " +out);
      }
      return out;
   }   
   
   // "[[LINKNAME]]"   => <a href="/wiki/LINKNAME">LINKNAME</a>
   static String applyInternalLink(String in)
   {
      // Word characters right after the closing brackets join the link text but not the target:
      // "[[Page]]s" becomes a link to /wiki/Page reading "Pages".
      String pat = "\\[\\[([^\\]]*)\\]\\](\\w*)";
      String rep = "<a href=\"/wiki/$1\">$1$2</a>";

      String out = replace(in, pat, rep);
      logger.trace("applyInternalLink - after int. link: " +out);

      return out;
   }   

   // collects the lower-cased names of all "[[LINKNAME]]" tokens
   public static Set<String> getInternalLinks(String in)
   {
   	// A set, so targets differing only in case or surrounding spaces are kept once; image tokens
   	// match too, giving entries such as "image:x.png".
   	Set<String> result = new HashSet<String>();
   	
      Matcher matcher = Pattern.compile("\\[\\[([^\\]]*)\\]\\]").matcher(in);
      
      while (matcher.find())
      {
         result.add(matcher.group(1).toLowerCase().trim());
      }

      return result;
   } 

   // lines containing "~~~~"   => placeholder for the username
   static String applySign(String in)
   {
      // Without DOTALL the "." stops at line ends, so the whole line holding "~~~~" is replaced by
      // the placeholder while other lines stay.
      String pat = ".*[~][~][~][~].*";
      String rep = "TBD: USERNAME";
      
      String out = replace(in, pat, rep);
      logger.trace("applySign - after sign/username: " +out);

      return out;
   }

   // "==Big=="   => <h1>             text                      </h1>
   static String applyHeading1(String in)
   {
      // The outer groups must be a non-"=" character or the input boundary, and the text must
      // start with a non-"=", so a longer run such as "===T===" does not match here and is left
      // for applyHeading2. Example: "==T==" alone becomes "\n<h1>T</h1>\n<hr>\n".
      String pat = "(^|[^=])[=][=]([^=]+.*?)[=][=]($|[^=])";
      String rep = "\n<h1>$2</h1>\n<hr>\n";
      
      String out = replace(in, pat, rep);
      logger.trace("applyHeading1 - after heading level 1: " +out);

      return out;
   }



   // "===Big==="   => <h2>             text                      </h2>

   static String applyHeading2(String in)
   {
      // Same scheme as applyHeading1 with three signs; the surrounding classes keep it from
      // matching inside runs of four or more.
      String pat = "(^|[^=])[=][=][=]([^=]+.*?)[=][=][=]($|[^=])";
      String rep = "\n<h2>$2</h2>\n";

      String out = replace(in, pat, rep);
      logger.trace("getHtml - after heading level 2: " +out);

      return out;
   }

   // "====Big===="   => <h3>             text                      </h3>
   static String applyHeading3(String in)
   {
      String pat = "(^|[^=])[=][=][=][=]([^=]+.*?)[=][=][=][=]($|[^=])";
      String rep = "\n<h3>$2</h3>\n";

      String out = replace(in, pat, rep);
      logger.trace("getHtml - after heading level 3: " +out);

      return out;
   }

   // "=====Big====="   => <h4>             text                      </h4>
   static String applyHeading4(String in)
   {
      String pat = "(^|[^=])[=][=][=][=][=]([^=]+.*?)[=][=][=][=][=]($|[^=])";
      String rep = "\n<h4>$2</h4>\n";

      String out = replace(in, pat, rep);
      logger.trace("getHtml - after heading level 4: " +out);

      return out;
   }

   // "======Big======"   => <h5>             text                      </h5>
   static String applyHeading5(String in)
   {
      String pat = "(^|[^=])[=][=][=][=][=][=]([^=]+.*?)[=][=][=][=][=][=]($|[^=])";
      String rep = "\n<h5>$2</h5>\n";

      String out = replace(in, pat, rep);
      logger.trace("getHtml - after heading level 5: " +out);

      return out;
   }

   public static String getHtml(String wikiWikiText, String baseUrl)
   {
      String text = wikiWikiText;
      
      logger.trace("getHtml - Input: " + text);
      
      // Escaping runs first so the tags added by later steps are not escaped; the apostrophe is
      // not among the escaped characters, so emphasis markup still reaches its patterns.
      text = escapeHtml(text);
      text = applyItalic(text);
      text = applyBold(text);
      text = applyBoldAndItalic(text);
      // Images run before internal links because the link pattern would also match "[[image:...]]"
      // tokens.
      text = applyImage(text, baseUrl);
      text = applyInternalLink(text);
      text = applySign(text);
      
      // Level 1 runs first; each level's pattern rejects longer runs of "=", so every heading is
      // picked up only by the step with the matching count.
      text = applyHeading1(text);
      text = applyHeading2(text);
      text = applyHeading3(text);
      text = applyHeading4(text);
      text = applyHeading5(text);
		
		// Runs last so the newlines inserted around headings and images also get a <br>.
		text = nl2br(text);
      logger.trace("getHtml - after wrapping in html tags: " + text);
		
		return text;
	}

	public static String nl2br(String in)
	{
	   return in.replace("\n", "<br>\n");
	}

	private static String escapeHtml(String in)
	{
	   return in.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	
   /**
    * The pattern is compiled on every call, and rep may use $n group references.
    */
   public static String replace(String in, String pat, String rep)
   {
      return Pattern.compile(pat).matcher(in).replaceAll(rep);
   }
   

   	
}
