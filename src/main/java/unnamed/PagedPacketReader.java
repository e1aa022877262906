/*
 * Rebuilds packets from paged input whose headers list segment sizes as laces. A packet is the
 * bytes of consecutive laces up to one below 255, and it may cross pages. readPacket loads a
 * header when segmentIndex is -1, sizes the next run of laces with readPacketLength, and appends
 * those bytes to packetBuffer until the packet completes.
 */
package unnamed;

import java.io.EOFException;

public final class PagedPacketReader {
	public final PageHeader pageHeader;
	public final ParsableBuffer packetBuffer;

	public boolean packetComplete;
	public int readOffset;
	public int segmentIndex;

	public PagedPacketReader() {
		this.pageHeader = new PageHeader();
		// 65025 is 255 laces of 255 bytes; ensureCapacity grows the buffer if more is needed.
		this.packetBuffer = new ParsableBuffer(new byte[65025], 0);
		this.segmentIndex = -1;
	}

	// Sums lace values from the given segment until a lace below 255 ends the packet
	public final int readPacketLength(int i) {
		// Laces 255, 255, 10 from index i give 520 with readOffset 3. If the page ends first, the
		// partial sum is returned.
		int length = 0;
		readOffset = 0;
		int lace;
		do {
			int offset = readOffset;
			int index = i + offset;
			PageHeader header = pageHeader;
			if (index >= header.segmentCount) {
				return length;
			}
			int[] laces = header.laces;
			offset++;
			readOffset = offset;
			lace = laces[index];
			length += lace;
		} while (lace == 255);
		return length;
	}

	public final boolean readPacket(InputSource input) throws EOFException, MalformedDataException {
		boolean complete;
		int i;
		int readPacketLength;
		Checks.verify(input != null);
		if (packetComplete) {
			packetComplete = false;
			packetBuffer.reset(0);
		}
		while (!packetComplete) {
			if (segmentIndex < 0) {
				if (!pageHeader.skipToPage(input, -1L)) {
					return false;
				}
				PageHeader header = pageHeader;
				if (header.populate(input, true)) {
					int i2 = header.headerSize;
					// On a continuation page (flag bit 1) with an empty buffer, the leading packet
					// tail is skipped together with the header, because its start was never read.
					if ((header.typeFlags & 1) != 1 || packetBuffer.limit != 0) {
						i = 0;
					} else {
						i2 += readPacketLength(0);
						i = readOffset;
					}
					try {
						input.skipFully(i2);
						segmentIndex = i;
						readPacketLength = readPacketLength(segmentIndex);
					} catch (EOFException e) {
						return false;
					}
				} else {
					return false;
				}
			} else {
				readPacketLength = readPacketLength(segmentIndex);
			}
			int i3 = segmentIndex + readOffset;
			if (readPacketLength > 0) {
				ParsableBuffer buffer = packetBuffer;
				buffer.ensureCapacity(buffer.limit + readPacketLength);
				try {
					input.readFully(buffer.data, buffer.limit, readPacketLength);
					buffer.setLimit(buffer.limit + readPacketLength);
					PageHeader header2 = pageHeader;
					if (header2.laces[i3 - 1] != 255) {
						complete = true;
					} else {
						complete = false;
					}
					packetComplete = complete;
				} catch (EOFException e) {
					return false;
				}
			}
			// Reaching segmentCount sets segmentIndex to -1, so the next loop reads a new page.
			if (i3 == pageHeader.segmentCount) {
				i3 = -1;
			}
			segmentIndex = i3;
		}
		return true;
	}
}
