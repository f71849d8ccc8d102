// Stand-in for the vCard parser library (a_vcard, distributed as a jar, no published artifact):
// reads vCard 2.1 and 3.0 text into one VNode per card and one PropertyNode per property line.
// Folded lines are joined, QUOTED-PRINTABLE and BASE64 values decoded (commons-codec), and TYPE
// parameters taken both as TYPE=HOME,WORK and as 2.1's bare HOME.
package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.net.QuotedPrintableCodec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VCardParser {

    /** Bare 2.1 parameters that name an encoding rather than a type. */
    private static final Set<String> ENCODINGS = new HashSet<String>(
            Arrays.asList("QUOTED-PRINTABLE", "BASE64", "B", "7BIT", "8BIT"));
    /** Properties whose BASE64 value is binary; it is kept encoded. */
    private static final Set<String> BINARY = new HashSet<String>(
            Arrays.asList("PHOTO", "LOGO", "SOUND", "KEY"));

    private VDataBuilder builder;
    private String charset;
    private String version;
    private final Deque<VNode> open = new ArrayDeque<VNode>();

    /**
     * Parses every card of the text into the builder. charset is used for encoded values with no
     * CHARSET parameter. False when the text holds no card.
     */
    public boolean parse(String text, String charset, VDataBuilder builder) throws VCardException, IOException {
        this.builder = builder;
        this.charset = charset;
        version = null;
        open.clear();
        BufferedReader reader = new BufferedReader(new StringReader(text));
        String logical = null;
        String line;
        while ((line = reader.readLine()) != null) {
            if (logical != null && line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
                // Folded line: 2.1 keeps the leading white space, 3.0 drops one character.
                logical += "2.1".equals(version) ? line : line.substring(1);
            } else if (logical != null && logical.endsWith("=") && isQuotedPrintable(logical)) {
                // Quoted-printable soft line break.
                logical = logical.substring(0, logical.length() - 1) + line;
            } else {
                if (logical != null) {
                    property(logical);
                }
                logical = line.trim().length() == 0 ? null : line;
            }
        }
        if (logical != null) {
            property(logical);
        }
        if (!open.isEmpty()) {
            throw new VCardException("END:VCARD missing");
        }
        return !builder.vNodeList.isEmpty();
    }

    private void property(String line) throws VCardException, IOException {
        int colon = colonIndex(line);
        if (colon < 0) {
            throw new VCardException("no ':' in line: " + line);
        }
        List<String> header = split(line.substring(0, colon));
        String name = header.get(0).trim();
        name = name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
        String value = line.substring(colon + 1);
        if (name.length() == 0) {
            throw new VCardException("no property name: " + line);
        }
        if (name.equals("BEGIN")) {
            if (!value.trim().equalsIgnoreCase("VCARD")) {
                throw new VCardException("not a vCard: " + line);
            }
            if (open.isEmpty()) {
                version = null;
            }
            VNode node = new VNode();
            builder.vNodeList.add(node);
            open.push(node);
            return;
        }
        if (name.equals("END")) {
            if (open.isEmpty() || !value.trim().equalsIgnoreCase("VCARD")) {
                throw new VCardException("unexpected " + line);
            }
            open.pop();
            return;
        }
        if (open.isEmpty()) {
            throw new VCardException("property outside BEGIN:VCARD ... END:VCARD: " + line);
        }
        if (name.equals("VERSION")) {
            version = value.trim();
            if (!version.equals("2.1") && !version.equals("3.0")) {
                throw new VCardException("unsupported vCard version " + version);
            }
        }

        PropertyNode node = new PropertyNode();
        node.propName = name;
        String encoding = null;
        String valueCharset = charset;
        for (int i = 1; i < header.size(); i++) {
            String param = header.get(i).trim();
            if (param.length() == 0) {
                continue;
            }
            int eq = param.indexOf('=');
            if (eq < 0) {
                if (ENCODINGS.contains(param.toUpperCase(Locale.ROOT))) {
                    encoding = param.toUpperCase(Locale.ROOT);
                } else {
                    node.paramMap_TYPE.add(param);
                }
                continue;
            }
            String key = param.substring(0, eq).trim().toUpperCase(Locale.ROOT);
            String paramValue = unquote(param.substring(eq + 1).trim());
            if (key.equals("TYPE")) {
                for (String type : paramValue.split(",")) {
                    if (type.trim().length() > 0) {
                        node.paramMap_TYPE.add(type.trim());
                    }
                }
            } else if (key.equals("ENCODING")) {
                encoding = paramValue.toUpperCase(Locale.ROOT);
            } else if (key.equals("CHARSET")) {
                valueCharset = paramValue;
            }
        }
        node.propValue = decode(name, value, encoding, valueCharset);
        open.peek().propList.add(node);
    }

    private static String decode(String name, String value, String encoding, String valueCharset)
            throws VCardException, IOException {
        if ("QUOTED-PRINTABLE".equals(encoding)) {
            try {
                return new QuotedPrintableCodec().decode(value, valueCharset);
            } catch (DecoderException e) {
                throw new VCardException("bad quoted-printable value of " + name);
            }
        }
        if ("BASE64".equals(encoding) || "B".equals(encoding)) {
            String data = value.replaceAll("\\s", "");
            if (!Base64.isBase64(data)) {
                throw new VCardException("bad base64 value of " + name);
            }
            return BINARY.contains(name) ? data : new String(Base64.decodeBase64(data), valueCharset);
        }
        return unescape(value);
    }

    /** Undoes \n, \N, \; \, and \\ ; other backslashes stay as written. */
    private static String unescape(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(i + 1);
                if (next == 'n' || next == 'N') {
                    out.append('\n');
                    i++;
                    continue;
                }
                if (next == ';' || next == ',' || next == '\\') {
                    out.append(next);
                    i++;
                    continue;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private static boolean isQuotedPrintable(String line) {
        int colon = colonIndex(line);
        return colon >= 0 && line.substring(0, colon).toUpperCase(Locale.ROOT).contains("QUOTED-PRINTABLE");
    }

    /** The first ':' outside double quotes, or -1. */
    private static int colonIndex(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ':' && !quoted) {
                return i;
            }
        }
        return -1;
    }

    /** The name and parameters, split at ';' outside double quotes. */
    private static List<String> split(String header) {
        List<String> parts = new ArrayList<String>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < header.length(); i++) {
            char c = header.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                parts.add(header.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(header.substring(start));
        return parts;
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
