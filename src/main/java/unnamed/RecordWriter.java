/*
 * Writes each PropertyRecord as a text block framed by begin and end lines, with one key:value
 * line per value.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

public class RecordWriter {
	public Writer writer;

	public RecordWriter(Writer writer) {
		this.writer = writer;
	}

	public void write(PropertyRecord record) throws IOException {
		writer.write("begin:");
		writer.write(record.name());
		writer.write("\r\n");

		Enumeration e;
		// For a record named a with key k holding v1 and v2, the output is begin:a, k:v1, k:v2,
		// end:a, each ended by CRLF, with one extra blank line at the end.
		for (e = record.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			for (int i = 0; i < record.count(key); i++) {
				TypedAttributes value = record.get(key, i);
				writer.write(key);
				writer.write(':');
				writer.write(value.getValue().toString());
				writer.write("\r\n");
			}
		}

		writer.write("end:");
		writer.write(record.name());
		// Nothing is flushed here; the caller flushes or closes the writer.
		writer.write("\r\n\r\n");
	}
}
