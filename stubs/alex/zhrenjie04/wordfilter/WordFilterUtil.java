package alex.zhrenjie04.wordfilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the word-filter library (not served): loads a word list, one word a line, and
 * replaces every listed word in a text by the replacement character.
 */
public class WordFilterUtil {
    private static final Set<String> words = new LinkedHashSet<>();
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() > 0) words.add(line);
        }
        reader.close();
        initialized = true;
    }

    public static FilteredResult filterText(String text, char replacement) {
        StringBuilder out = new StringBuilder(text == null ? "" : text);
        StringBuilder badWords = new StringBuilder();
        for (String word : words) {
            int i = out.indexOf(word);
            if (i >= 0) {
                badWords.append(badWords.length() > 0 ? "," : "").append(word);
            }
            while (i >= 0) {
                for (int k = i; k < i + word.length(); k++) out.setCharAt(k, replacement);
                i = out.indexOf(word, i + word.length());
            }
        }
        return new FilteredResult(out.toString(), badWords.toString());
    }

    public static class FilteredResult {
        private final String filteredContent;
        private final String badWords;

        FilteredResult(String filteredContent, String badWords) {
            this.filteredContent = filteredContent;
            this.badWords = badWords;
        }

        /** The text with every listed word replaced. */
        public String getFilteredContent() {
            return filteredContent;
        }

        /** The listed words found in the text, joined by commas; empty when none. */
        public String getBadWords() {
            return badWords;
        }
    }
}
