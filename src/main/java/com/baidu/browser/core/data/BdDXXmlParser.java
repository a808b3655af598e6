/*
 * Streams a compressed binary page package into a tree of elements and properties, and builds such
 * a package from a tree. The first chunk passed to addChunkData carries a little-endian header and
 * an offset index. Each indexed file is either fed through an inflater or handed raw to the
 * listener, and later chunks go straight to the inflater. Inflated bytes build up in one buffer
 * and parsing resumes from mLastIndex, so an element cut off at a chunk boundary is parsed once
 * the rest arrives. When the parsed offset reaches the declared inflated length, the listener gets
 * onParseCompleted and the shared state resets, while generateDxXml runs the reverse path:
 * serialize, deflate, prepend a one-file header.
 */
package com.baidu.browser.core.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

/**
 * One instance holds the streaming state of one package at a time, so packages must be fed one
 * after another, not interleaved.
 */
public class BdDXXmlParser {
	/**
	 * Codes passed to onParseCompleted: file for a failed header or file read, inflate for a
	 * failed inflater write, parser for a bad element.
	 */
	public final static int ERROR_TYPE_NONE = 0;
	public final static int ERROR_TYPE_INFLATE = 1;
	public final static int ERROR_TYPE_FILE = 2;
	public final static int ERROR_TYPE_PARSER = 3;
	//TXT内容类型
	public final static int ELEMENT_TXT = 0x1;
	//图片内容类型
	public static final int ELEMENT_IMG = 0x2;
	//横线分割标签
    public static final int ELEMENT_LINE = 0x3;

	public final static int ELEMENT_FIELD = 0x9;

	public final static int ELEMENT_LISTBOXITEM = 0xb;
	public final static int ELEMENT_CHECKBOX = 0xf;
	public final static int ELEMENT_RADIO = 0x12;

	public final static int ELEMENT_PAGE = 0x14;
	public final static int ELEMENT_BASE = 0x15;
	public final static int ELEMENT_COOKIE = 0x16;
	public final static int ELEMENT_DIALOG = 0x17;
	public final static int ELEMENT_DATEPICKER = 0x18;
	public final static int ELEMENT_ANCHOR = 0x19;
	public final static int ELEMENT_RESET = 0x1a;
	public final static int ELEMENT_SUBMIT = 0x1b;
	public final static int ELEMENT_FILEPICKER = 0x1c;
	public final static int ELEMENT_ATTACHMENT = 0x1d;
	public final static int ELEMENT_SECCODE = 0x1e;
	public final static int ELEMENT_JUMP = 0x1f;
	public final static int ELEMENT_BUTTON = 0x20;
	public final static int ELEMENT_PARAM = 0x21;
	public final static int ELEMENT_PAGEDATA = 0x22;
	public final static int ELEMENT_TABLINK = 0x23;
	public final static int ELEMENT_PKEY = 0x24;
	public final static int ELEMENT_FUNC = 0x25;
	public final static int ELEMENT_DPMITEM = 0x26;
	public final static int ELEMENT_LISTDATAITEM = 0x27;

	/**
	 * Ids from 0xf000 up lie above UNNESTED_ELEMENT, so parse reads their content as child
	 * elements rather than text.
	 */
	public final static int ELEMENT_TABDATA = 0xf000 + 0xb;
	public final static int ELEMENT_LISTDATA = 0xf000 + 0x8;
	public final static int PROPERTY_COLOR = 0x4001;
	public final static int PROPERTY_ID = 0x4002;
	public final static int PROPERTY_NIDX = 0x4005;
	public final static int PROPERTY_DLGID = 0x4003;
	public final static int PROPERTY_BGCOLOR = 0x4004;
	public final static int PROPERTY_LOCATION = 0x400a;
	public final static int PROPERTY_MAXSIZE = 0x4006;
	public final static int PROPERTY_WIDTH = 0x2000;
	public final static int PROPERTY_HEIGHT = 0x2001;
	public final static int PROPERTY_ALIGN = 0x1;
	public final static int PROPERTY_VALIGN = 0x3;
	public final static int PROPERTY_FOLLOW = 0x2;
	public final static int PROPERTY_FIRE = 0x4;
	public final static int PROPERTY_TYPE = 0x5;

	public final static int PROPERTY_HIDE = 0x6;
	public final static int PROPERTY_SELECT = 0x7;
	public final static int PROPERTY_UNDERLINE = 0x8;
	public final static int PROPERTY_BOLD = 0x9;
	public final static int PROPERTY_LSPACE = 0x2005;
	public final static int PROPERTY_RSPACE = 0x2006;
	public final static int PROPERTY_TSPACE = 0x2007;
	public final static int PROPERTY_ISPACE = 0x2009;
	public final static int PROPERTY_OSPACE = 0x200a;
	public final static int PROPERTY_LNSPACE = 0x200c;

	public final static int PROPERTY_FONTSIZE = 0x17;
	public final static int PROPERTY_SHRINK = 0x18;

	public final static int PROPERTY_ENTYPE = 0x14;
	public final static int PROPERTY_KEY = 0x12;
	public final static int PROPERTY_METHOD = 0x13;
	public final static int PROPERTY_IA = 0x1c;
	public final static int PROPERTY_FOCUS = 0x20;
	public final static int PROPERTY_STYLE = 0x21;
	public final static int PROPERTY_PASSWORD = 0xe;
	public static final int PROPERTY_WAPLINK = 0x8024;
	public static final int PROPERTY_CMD = 0x8015;
	public static final int PROPERTY_LINK = 0x8001;
	public static final int PROPERTY_SRC = 0x8002;
	public static final int PROPERTY_NAME = 0x8003;
	public static final int PROPERTY_VALUE = 0x8005;
	public static final int PROPERTY_STOCK = 0x8007;
	public static final int PROPERTY_LABEL = 0x8006;

	public final static int PROPERTY_DIGIONLY = 0x1e;
	public final static int PROPERTY_CHECKED = 0xc;

	public final static int PROPERTY_ADDTOMENU = 0x11;

	public final static int PROPERTY_NOEMPTY = 0x1d;
	public final static int PROPERTY_MULTIPLE = 0x10;
	public final static int PROPERTY_BORDER = 0x15;
	public final static int PROPERTY_BIGPIC = 0x16;
	public final static int PROPERTY_NOBR = 0x1a;
	public final static int PROPERTY_COLLAPSE = 0x1b;
	public final static int PROPERTY_SIZE = 0x19;
	public final static int PROPERTY_LINES = 0xd;

	public final static int PROPERTY_UPDATE = 0x1f;
	public final static int PROPERTY_HINT = 0x801a;
	public final static int PROPERTY_LOAD = 0x8019;
	public final static int PROPERTY_APPURI = 0x8016;
	public final static int PROPERTY_CHARSET = 0x800b;
	public static final int PROPERTY_SID = 0x801b;
	public static final int PROPERTY_USERTYPE = 0x8026;
	public static final int PROPERTY_METADATA = 0x8027;
	public static final int PROPERTY_PORT = 0x8013;
	public static final int PROPERTY_DOMAIN = 0x8018;
	public static final int PROPERTY_CTYPE = 0x8017;
	public static final int PROPERTY_USERPASS = 0x8011;
	public static final int PROPERTY_SCHEME = 0x8010;
	public static final int PROPERTY_PATH = 0x8014;
	public static final int PROPERTY_DATE = 0x8025;
	public static final int PROPERTY_HOST = 0x8012;


	public final static int PROPERTY_BSPACE = 0x2008;
	public final static int PROPERTY_VISIT = 0x200d;
	public final static int PROPERTY_MAXLENGHT = 0x200b;
	public final static int ELEMENT_DPMENU = 0xf000 + 0x7;
	public final static int ELEMENT_FORM = 0xf000 + 0xa;
	public final static int ELEMENT_TAB = 0xf000 + 0x3;
	public final static int ELEMENT_LISTBOX = 0xf000 + 0x1;
	public final static int ELEMENT_A = 0xf000 + 0xe;
	public final static int ELEMENT_BLOCK = 0xf000 + 0x2;
	public final static int ELEMENT_SUBPAGE = 0xf000 + 0x4;

	public final static int ELEMENT_LINKGROUP = 0xf000 + 0xc;
	public final static int ELEMENT_PROMPT = 0xf000 + 0xd;
	public final static int ELEMENT_DATA = 0xf000 + 0x6;

	/**
	 * Element ids below UNNESTED_ELEMENT hold text, ids strictly between it and NESTED_ELEMENT
	 * hold children, and the two bounds themselves are neither.
	 */
	public final static int UNNESTED_ELEMENT = 0xefff;
	public final static int NESTED_ELEMENT = 0xffff;

	/**
	 * Property id thresholds set the stored value width: below BYTE_1_PROPERTY one byte, below
	 * BYTE_2_PROPERTY two, below BYTE_4_PROPERTY four, and higher ids such as the 0x8000 group a
	 * length-prefixed UTF-8 string.
	 */
	public final static int BYTE_X_PROPERTY = 0xffff;

	public final static int BYTE_4_PROPERTY = 0x7fff;

	public final static int BYTE_1_PROPERTY = 0x1fff;

	public final static int BYTE_2_PROPERTY = 0x3fff;

	/**
	 * Receives every callback; addChunkData and generateDxXml call it without a null check, so it
	 * must be set first.
	 */
	private IDxXmlParserListener mListener;
	/**
	 * Any value other than ERROR_TYPE_NONE makes addChunkData drop later chunks; only a completed
	 * parse sets it back to NONE.
	 */
	private byte mLastErrorType = ERROR_TYPE_NONE;
	/**
	 * Type of the indexed file being processed, taken from the top four bits of its index entry;
	 * continuation chunks are inflated under this type.
	 */
	private byte mFileType = 0;
	/**
	 * Top-level elements of the current package; cleared right after onParseCompleted with NONE,
	 * so a listener must read getResultList inside that callback.
	 */
	private List<BdDxXmlElement> mElementlist = new ArrayList<BdDxXmlElement>();
	/**
	 * Total length from the header; a file whose computed length is this value or more is skipped.
	 */
	private int mTotlaLen = 0;
	private int mFileCount = 0;
	/**
	 * Inflated length read from the first four bytes of an inflated file; the package counts as
	 * done when mLastIndex equals it.
	 */
	private int mUncompressedLen = 0;

	/**
	 * Bytes received so far for the current package; zero means the next chunk is read as a new
	 * header.
	 */
	private int mCurrentLength = 0;
	/**
	 * Offset into the accumulated inflated bytes where the next parse starts; parse rewinds it to
	 * an element header when that element is not yet complete.
	 */
	private int mLastIndex = 0;

	/**
	 * mIos inflates into mBos, and mBos is not reset while a package streams, so each toByteArray
	 * returns all output from the start.
	 */
	private ByteArrayOutputStream mBos;
	private InflaterOutputStream mIos;

	private Utility mUtility = new Utility();

	public void setEventListener(IDxXmlParserListener listener) {
		this.mListener = listener;
	}

	/**
	 * Accepts the package in pieces, with limit the number of valid bytes in data. On the first
	 * piece it reads the header and splits the chunk into indexed files; every later piece is
	 * appended to the inflater as a continuation of the last file.
	 */
	public void addChunkData(byte[] data, int limit) throws IOException {
		if (mCurrentLength == 0) {
			if (mLastErrorType == ERROR_TYPE_NONE) {
				try {
					mBos = new ByteArrayOutputStream();
					mIos = new InflaterOutputStream(mBos);

					mCurrentLength += limit;
					ByteArrayInputStream bis = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bis);

					// 文件标志
					mUtility.readInt(dis);

					//字符长度
					mTotlaLen = mUtility.readInt(dis);

					//文件总数
					mFileCount = mUtility.readUShort(dis);
					byte[][] unCompressData = new byte[mFileCount][];

					//indexD
					byte[] indexD = new byte[mFileCount << 2];
					// The index has one 4-byte little-endian entry per file: the low 28 bits give
					// the file's offset in this chunk, the top 4 bits its type.
					dis.readFully(indexD, 0, mFileCount << 2);
					int[] start = new int[2];

					byte temp_type = 0;
					// start[1] holds the current file's offset and start[0] the next one's; an
					// entry of 0x1000000E gives type 1 (FILE_TYPE_PAGE) and offset 14.
					start[1] = mUtility.readInt(indexD, 0);
					// The type is taken from the first entry only when its lowest byte is
					// non-zero; otherwise mFileType keeps its previous value, 0 on a new parser.
					if (indexD[0] != 0) {
						mFileType = (byte) ((start[1] & 0xf0000000) >> 28);
						start[1] = start[1] & 0xfffffff;
					}

					for (int i = 0; i < mFileCount; i++) {
						// A file ends where the next one starts, and the next entry's type waits
						// in temp_type until this file is done. The last file runs to limit, so it
						// may continue into later chunks.
						if (i < mFileCount - 1) {
							start[0] = mUtility.readInt(indexD, (i + 1) << 2);
							temp_type = (byte) ((start[0] & 0xf0000000) >> 28);
							start[0] = start[0] & 0xfffffff;
						} else {
							start[0] = limit;
						}
						// When the next offset is zero or negative this file is skipped, and
						// neither start[1] nor the type moves on.
						if (start[0] <= 0) {
							unCompressData[i] = null;
							continue;
						}

						// Offsets 14 and 114 give a 100-byte file.
						int len = start[0] - start[1];

						// Empty, backward or oversized spans are skipped, but the window still
						// advances to the next entry.
						if (len <= 0 || len >= mTotlaLen) {
							start[1] = start[0];
							mFileType = temp_type;
							unCompressData[i] = null;
							continue;
						}

						// Page files, and the first file when the type is default, are inflated;
						// every other file, such as JPEG or PNG, goes raw to onUnCompressCompleted
						// at index 0.
						if ((mFileType == FILE_TYPE_DEFAULT && i == 0)
								|| mFileType == FILE_TYPE_PAGE) {
							unCompressData[i] = new byte[len];
							// Bytes come from dis in sequence, not by seeking to the offset, so
							// files must lie back to back right after the index, in entry order.
							mUtility.readFully(unCompressData[i], 0, len, dis);

							// The first 4 bytes hold the inflated length and the rest is
							// compressed, so a 100-byte file feeds 96 bytes to the inflater.
							int uncompressLen = len - 4;
							byte[] tempByte = new byte[uncompressLen];

							// 解压缩后xml文本长度
							mUncompressedLen = mUtility.readInt(
									unCompressData[i], 0);
							System.arraycopy(unCompressData[i], 4, tempByte, 0,
									uncompressLen);

							unCompress(tempByte, mFileType, uncompressLen);
						} else {
							unCompressData[i] = new byte[len];
							mUtility.readFully(unCompressData[i], 0, len, dis);
							onUnCompressCompleted(unCompressData[i], 0,
									mFileType);
						}

						start[1] = start[0];
						mFileType = temp_type;
						unCompressData[i] = null;
					}

				} catch (IOException e) {
					// A short or failed read marks the whole package failed, and later chunks are
					// then ignored.
					mLastErrorType = ERROR_TYPE_FILE;
					mListener.onParseCompleted(this, ERROR_TYPE_FILE);
					e.printStackTrace();
				}
			}

		} else {
			// Continuation chunk: the raw bytes go to the inflater under the type of the last
			// file.
			if (mLastErrorType == ERROR_TYPE_NONE) {
				mCurrentLength += limit;
				unCompress(data, mFileType, limit);
			}
		}
	}

	/**
	 * Pushes compressed bytes into the shared inflater, then parses everything inflated so far
	 * from mLastIndex.
	 */
	private void unCompress(byte[] tempByte, byte type, int limit) {

		try {
			mIos.write(tempByte, 0, limit);
		} catch (IOException e) {
			// On inflate failure the counters reset and the listener is told; the buffered output
			// is still parsed below, now from offset 0.
			mLastIndex = 0;
			mCurrentLength = 0;
			mLastErrorType = ERROR_TYPE_INFLATE;
			mListener.onParseCompleted(BdDXXmlParser.this, ERROR_TYPE_INFLATE);
			e.printStackTrace();
		}

		byte[] data = mBos.toByteArray();
		onUnCompressCompleted(data, mLastIndex, type);
	}

	/**
	 * Offers data to the listener first; if it returns false, the built-in parse runs at top level
	 * from index to the end of data.
	 */
	private void onUnCompressCompleted(byte[] data, int index, byte type) {
		boolean result = mListener.onUnCompressCompleted(data, index, type);
		if (!result) {
			parse(data, index, data.length, false);
		}

		// Completion is the parsed offset matching the declared inflated length: 500 inflated
		// bytes fully parsed leave mLastIndex at 500.
		if (mLastIndex == mUncompressedLen) {
			mLastIndex = 0;
			mCurrentLength = 0;
			mLastErrorType = ERROR_TYPE_NONE;
			mListener.onParseCompleted(BdDXXmlParser.this, ERROR_TYPE_NONE);
			mElementlist.clear();

			// The inflater is closed only here; the next package's first chunk creates a new one.
			if (mIos != null) {
				try {
					mIos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads consecutive elements from data between start and limit. Each is an 8-byte
	 * little-endian header (2-byte id, 2-byte property length, 4-byte content length) followed by
	 * properties, then content. At top level elements go to mElementlist and null is returned;
	 * with isNested a new list of children is returned.
	 */
	private List<BdDxXmlElement> parse(byte[] data, int start, int limit,
			boolean isNested) {
		List<BdDxXmlElement> result = null;

		if (isNested) {
			result = new ArrayList<BdDxXmlElement>();
		}

		while (true) {
			// Fewer than 8 bytes left cannot hold a header, so the remainder waits for more data.
			if (start + 8 > limit) {
				break;
			}

			try {
				int elementID = mUtility.readUShort(data, start);

				start += 2;

				int propertyLen = mUtility.readUShort(data, start);

				start += 2;

				int contentLen = mUtility.readInt(data, start);
				start += 4;

				// A negative length lands in the catch below as a parser error.
				if (contentLen < 0) {
					throw new IOException("invalid content length: " + contentLen);
				}

				// 数据不完整时回退到元素头，等待后续数据
				if ((long) start + propertyLen > limit
						|| (long) start + propertyLen + contentLen > limit) {
					// Sums are computed in long so huge lengths cannot wrap. An element running
					// past limit is not parsed; mLastIndex points back at its header, e.g. 40 when
					// start is now 48, so the next call rereads it whole.
					mLastIndex = start - 8;
					result = null;
					break;
				}

				BdDxXmlElement ele = new BdDxXmlElement();
				ele.setElementId(elementID);
				ele.setPropertyLength(propertyLen);
				ele.setContentLength(contentLen);

				// Ids below UNNESTED_ELEMENT carry text, decoded as UTF-16LE after the properties
				// unless the listener asks to skip it; content bytes 41 00 42 00 give "AB".
				if ((elementID < UNNESTED_ELEMENT)
						&& (!mListener.isJumpContent(ele))) {
					if (contentLen > 0) {
						// 解析内容字节流
						ele.setContent(mUtility.byte2String(data, start
								+ propertyLen, contentLen));
					}
				}

				List<BdDxXmlProperty> tempPList = parseProp(data, start,
						propertyLen);
				ele.setPList(tempPList);

				mListener.onStartParseElement(ele, start, limit);

				List<BdDxXmlElement> tempEList;
				// Ids strictly between UNNESTED_ELEMENT and NESTED_ELEMENT, such as ELEMENT_FORM
				// 0xf00a, have their content parsed recursively as child elements within exactly
				// that span.
				if (elementID > UNNESTED_ELEMENT && elementID < NESTED_ELEMENT) {
					tempEList = parse(data, start + propertyLen, start
							+ propertyLen + contentLen, true);
					ele.setEList(tempEList);
				}

				if (isNested && (result != null)) {
					result.add(ele);
				} else {
					mElementlist.add(ele);
				}
				start = start + propertyLen + contentLen;
				// Recorded after each whole element, so a later chunk resumes right after it.
				mLastIndex = start;

				mListener.onEndParseElement(ele, start, limit);
			} catch (Exception e) {
				// Any exception, including an index past the array, stops this level and reports
				// ERROR_TYPE_PARSER.
				mLastErrorType = ERROR_TYPE_PARSER;
				mListener.onParseCompleted(BdDXXmlParser.this, ERROR_TYPE_PARSER);
				e.printStackTrace();
				break;
			}
		}

		return result;
	}

	/**
	 * Decodes the properties packed in the propertyLen bytes at offset. Each starts with a 2-byte
	 * id whose range fixes the value: 1 byte unsigned, 2 bytes signed, 4 bytes unsigned, or a
	 * 2-byte length plus that many UTF-8 bytes. PROPERTY_ALIGN 0x1 reads 1 byte, PROPERTY_WIDTH
	 * 0x2000 reads 2, PROPERTY_COLOR 0x4001 reads 4, PROPERTY_LINK 0x8001 a string.
	 */
	private List<BdDxXmlProperty> parseProp(byte[] data, int offset, int limit) {
		List<BdDxXmlProperty> pList = new ArrayList<BdDxXmlProperty>();
		int i = offset;
		BdDxXmlProperty prop;
		String pro_value;
		long value_temp = 0;
		// limit becomes an absolute end offset.
		limit += offset;

		int need_read;

		while (i < limit) {
			pro_value = "";
			int id = mUtility.readUShort(data, i);
			i += 2;
			//判定长度
			need_read = mUtility.getReadBytes(id);

			if (need_read == 1) {
				value_temp = mUtility.readUByte(data[i]);
			} else if (need_read == 2) {
				// Signed, so bytes ff ff give -1.
				value_temp = mUtility.readShort(data, i);
			} else if (need_read == 4) {
				value_temp = mUtility.readUInt(data, i);
			} else {
				need_read = mUtility.readUShort(data, i);

				i += 2;

				if (need_read > 0) {
					// A string running past the array leaves the value empty, but i still advances
					// by the declared length.
					if (data.length - i >= need_read) {
						try {
							pro_value = new String(data, i, need_read,
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}

			i += need_read;

			prop = new BdDxXmlProperty();
			prop.setmPropertyId(id);

			// Numeric ids get a Long and string ids a String; id 0xffff keeps the default null
			// value.
			if (id < BYTE_4_PROPERTY) {
				prop.setValue(Long.valueOf(value_temp));
			} else if (id < BYTE_X_PROPERTY) {
				prop.setValue(pro_value);
			}

			pList.add(prop);
		}

		return pList;
	}

	/**
	 * Builds a one-file package from list and hands it to onDxXmlCompleted. Header lengths are
	 * written as stored on each element, so they must already match the serialized bytes, for
	 * example by way of calculatePropertyLen and calculateContentLen.
	 */
	public void generateDxXml(List<BdDxXmlElement> list) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);

		dos = parseEList(list, dos);
		byte[] dxByte = os.toByteArray();
		dos.close();
		os.close();
		os = new ByteArrayOutputStream();
		// The whole body is deflated in one pass; this is the stream the reader later inflates.
		DeflaterOutputStream dis = new DeflaterOutputStream(os);

		dis.write(dxByte);
		dis.close();
		os.close();

		byte[] compressByte = os.toByteArray();
		int totalLength = compressByte.length;

		os = new ByteArrayOutputStream();
		dos = new DataOutputStream(os);

		// The header mirrors what addChunkData reads: a first int the reader skips, the total
		// length, file count 1, one index entry, then the inflated length that opens the file.
		mUtility.writeInt(dos, 3236452);
		// The reader computes this file's length as the chunk length minus 14, i.e. compressed
		// size plus 4, which stays below this total.
		mUtility.writeInt(dos, (totalLength + 14));
		mUtility.writeShort(dos, 1);
		// The reader takes this entry as type 1 (FILE_TYPE_PAGE) at offset 14, the 4+4+2+4 header
		// bytes written before the file.
		mUtility.writeInt(dos, (268435470));
		mUtility.writeInt(dos, dxByte.length);

		byte[] headerByte = os.toByteArray();

		os.close();
		dos.close();

		os = new ByteArrayOutputStream();

		os.write(headerByte);
		//压缩后的xml字节内容
		os.write(compressByte);

		mListener.onDxXmlCompleted(os.toByteArray());

		os.close();
	}

	/**
	 * Writes each element as header, properties, text content and then its children, recursively
	 * into the same stream, in the layout parse reads.
	 */
	private DataOutputStream parseEList(List<BdDxXmlElement> list,
			DataOutputStream os) throws IOException {
		for (BdDxXmlElement eItem : list) {
			int id = eItem.getElementId();
			int phLen = eItem.getPropertyLength();
			int contentLen = eItem.getContentLength();
			List<BdDxXmlProperty> pList = eItem.getPList();
			String content = eItem.getContent();
			List<BdDxXmlElement> eList = eItem.getEList();

			mUtility.writeShort(os, id);
			mUtility.writeShort(os, phLen);
			mUtility.writeInt(os, contentLen);

			if (pList != null) {
				for (BdDxXmlProperty pItem : pList) {
					int pId = pItem.getmPropertyId();
					Object value = pItem.getValue();
					mUtility.writeShort(os, pId);

					// Value width follows the id range; numeric values must be Long or the cast
					// throws.
					if (pId <= BYTE_1_PROPERTY) {
						os.write(((Long) value).intValue());
					} else if (pId <= BYTE_2_PROPERTY) {
						mUtility.writeShort(os, ((Long) value).intValue());
					} else if (pId <= BYTE_4_PROPERTY) {
						mUtility.writeInt(os, ((Long) value).intValue());
					} else if (value != null) {
						String valueStr = String.valueOf(value);
						int utf8Len = valueStr.getBytes("utf-8").length;
						mUtility.writeShort(os, utf8Len);
						mUtility.writeString(os, valueStr, "utf-8");
					}
				}
			}

			// Text is written as UTF-16LE, and only when a positive content length is set.
			if (contentLen > 0) {
				if (content != null) {
					mUtility.writeString(os, content, "utf-16le");
				}
			}

			// The recursive call writes the children straight into os, directly after the parent's
			// content.
			if (eList != null) {
				ByteArrayOutputStream tempOs = new ByteArrayOutputStream();
				parseEList(eList, os);
				os.write(tempOs.toByteArray());
				tempOs.close();
			}

		}

		return os;
	}

	/**
	 * Returns the live list, which is cleared when a package completes.
	 */
	public List<BdDxXmlElement> getResultList() {
		return mElementlist;
	}

	/**
	 * One id/value pair: a Long for numeric ids, a String for string ids.
	 */
	public static class BdDxXmlProperty {
		int mPropertyId;

		Object value;

		public int getmPropertyId() {
			return mPropertyId;
		}

		public void setmPropertyId(int mPropertyId) {
			this.mPropertyId = mPropertyId;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

	}

	/**
	 * 封装解析结果
	 */
	public static class BdDxXmlElement {

		/**
		 * Lengths as they appear in the element header; parse fills them from the data, and for
		 * building they are set by hand or by the calculate methods.
		 */
		int mElementId;
		int mPropertyLength;
		int mContentLength;

		String mContent;
		List<BdDxXmlElement> mEList;

		List<BdDxXmlProperty> mPList = new ArrayList<BdDxXmlProperty>();

		public void addProperty(BdDxXmlProperty property) {
			mPList.add(property);
		}

		/**
		 * Adds each property's encoded size onto mPropertyLength without resetting it: a 2-byte id
		 * plus 1, 2 or 4 value bytes, or plus a 2-byte length and the UTF-8 bytes. A link "ab"
		 * adds 2+2+2 = 6.
		 */
		public void calculatePropertyLen() {
			for (BdDxXmlProperty item : mPList) {
				int tempId = item.getmPropertyId();

				if (tempId < BYTE_1_PROPERTY) {
					mPropertyLength += 3;
				} else if (tempId < BYTE_2_PROPERTY) {
					mPropertyLength += 4;
				} else if (tempId < BYTE_4_PROPERTY) {
					mPropertyLength += 6;
				} else if (tempId < BYTE_X_PROPERTY) {
					try {
						mPropertyLength += 4
								+ String.valueOf(item.getValue()).getBytes(
										"utf-8").length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Adds 8 header bytes plus each child's property and content lengths; needs mEList set and
		 * the children's own lengths computed first, and does not count text content.
		 */
		public void calculateContentLen() {
			for (BdDxXmlElement item : mEList) {
				mContentLength += 8 + item.getPropertyLength()
						+ item.getContentLength();
			}

		}

		public int getElementId() {
			return mElementId;
		}

		public void setElementId(int mElementId) {
			this.mElementId = mElementId;
		}

		public int getPropertyLength() {
			return mPropertyLength;
		}

		public void setPropertyLength(int mPropertyLength) {
			this.mPropertyLength = mPropertyLength;
		}

		public int getContentLength() {
			return mContentLength;
		}

		public void setContentLength(int mContentLength) {
			this.mContentLength = mContentLength;
		}

		public String getContent() {
			return mContent;
		}

		public void setContent(String mContent) {
			this.mContent = mContent;
		}

		public List<BdDxXmlProperty> getPList() {
			return mPList;
		}

		public void setPList(List<BdDxXmlProperty> mPList) {
			this.mPList = mPList;
		}

		public List<BdDxXmlElement> getEList() {
			return mEList;
		}

		public void setEList(List<BdDxXmlElement> mEList) {
			this.mEList = mEList;
		}
	}

	/**
	 * Little-endian byte helpers shared by reading and writing; negative bytes become unsigned by
	 * adding 256.
	 */
	public static class Utility {
		/**
		 * DataOutputStream.write keeps only the low 8 bits, so four writes give little-endian
		 * order: 0x01020304 writes 04 03 02 01. Errors are printed and swallowed.
		 */
		public void writeInt(DataOutputStream dos, int src) {
			try {
				dos.write(src);
				dos.write((src >> 8));
				dos.write((src >> 16));
				dos.write((src >> 24));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void writeShort(DataOutputStream dos, int src) {
			try {
				dos.write(src);
				dos.write((src >> 8));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void writeString(DataOutputStream dos, String src, String charset) {
			try {
				byte[] temp = src.getBytes(charset);

				for (byte item : temp) {
					dos.write(item);
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Writes each char as two bytes, low byte first, the layout byte2String reads.
		 */
		public void string2Stream(String value, DataOutputStream dos,
				String charset) throws IOException {
			int len = value.length();
			char high;
			for (int i = 0; i < len; i++) {
				high = value.charAt(i);
				dos.write((byte) high);
				dos.write((byte) (high >> 8));
			}
		}

		public int readUByte(byte b) {
			int result = b;
			if (result < 0) {
				result += 256;
			}
			return result;
		}

		/**
		 * Returns a long so values above 0x7fffffff stay positive.
		 */
		public long readUInt(byte[] data, int index) {
			long a = data[index];
			long b = data[index + 1];
			long c = data[index + 2];
			long d = data[index + 3];

			if (a < 0) {
				a += 256;
			}

			if (b < 0) {
				b += 256;
			}

			if (c < 0) {
				c += 256;
			}

			if (d < 0) {
				d += 256;
			}

			return ((d << 24) | (c << 16) | (b << 8) | a);
		}

		/**
		 * The int result is negative when the top byte is 0x80 or higher.
		 */
		public int readInt(DataInputStream dis) throws IOException {
			int a = dis.read();
			int b = dis.read();
			int c = dis.read();
			int d = dis.read();

			if (a < 0) {
				a += 256;
			}

			if (b < 0) {
				b += 256;
			}

			if (c < 0) {
				c += 256;
			}

			if (d < 0) {
				d += 256;
			}

			return (a | b << 8 | c << 16 | d << 24);
		}

		public int readInt(byte[] data, int index) {
			int a = data[index];
			int b = data[index + 1];
			int c = data[index + 2];
			int d = data[index + 3];

			if (a < 0) {
				a += 256;
			}

			if (b < 0) {
				b += 256;
			}

			if (c < 0) {
				c += 256;
			}

			if (d < 0) {
				d += 256;
			}

			return (a | b << 8 | c << 16 | d << 24);

		}

		public byte[] writeInt(int value, byte[] b, int offset) {
			b[offset] = (byte) (value & 0xFF);
			b[offset + 1] = (byte) ((value & 0xFF00) >> 8);
			b[offset + 2] = (byte) ((value & 0xFF0000) >> 16);
			b[offset + 3] = (byte) ((value & 0xFF000000) >> 24);
			return b;
		}

		public byte[] writeShort(int value, byte[] b, int offset) {
			b[offset] = (byte) (value & 0xFF);
			b[offset + 1] = (byte) ((value & 0xFF00) >> 8);
			return b;
		}

		public int readUShort(byte[] data, int index) {
			int a = data[index];
			int b = data[index + 1];

			if (a < 0) {
				a += 256;
			}

			if (b < 0) {
				b += 256;
			}

			return (a | b << 8);
		}

		public int readUShort(DataInputStream dis) throws IOException {

			int a = dis.read();
			int b = dis.read();

			if (a < 0) {
				a += 256;
			}

			if (b < 0) {
				b += 256;
			}

			return (a | b << 8);
		}

		public short readShort(byte[] data, int index) {
			int a = data[index];
			int b = data[index + 1];

			if (a < 0) {
				a += 256;
			}

			if (b < 0) {
				b += 256;
			}

			return (short) (a | b << 8);
		}

		/**
		 * Fills b up to index len in reads of at most 4096 bytes, stopping early at end of stream;
		 * returns the index reached, so a short result means missing data. Exceptions are
		 * swallowed.
		 */
		public int readFully(byte[] b, int off, int len, DataInputStream dis) {
			int read = 0;
			int target = off;
			int total = 0;
			try {
				while (target < len) {

					if ((len - target) > 4096) {
						read = dis.read(b, target, 4096);
					} else {
						read = dis.read(b, target, len - target);
					}

					if (read == -1) {
						break;
					}

					total += read;
					target += read;

					if (total > 1023) {
						total = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return target;
		}

		/**
		 * Decodes bytes as little-endian 16-bit chars, so 2D 4E gives U+4E2D. A count of zero, or
		 * 256 MiB and above, returns an empty string.
		 */
		public String byte2String(byte[] data, int offset, int number) {
			String result = "";
			int iByte4 = 0;
			int iByte3 = 0;
			if (number > 0 && number <= 1024 * 1024 * 256 - 1) {
				int num2 = number >> 1;
				StringBuffer buff = new StringBuffer(num2 + 1);
				int len = offset + number;

				for (int i = offset; i < (len); i += 2) {
					iByte4 = data[i] < 0 ? data[i] + 256 : data[i];
					iByte3 = data[i + 1] < 0 ? data[i + 1] + 256
							: data[i + 1];
					buff.append((char) (iByte4 + (iByte3 << 8)));
				}

				result = buff.toString();
			}

			return result;
		}

		/**
		 * Maps a property id to its value width by threshold, with -1 meaning a length-prefixed
		 * string; 0x2000 gives 2.
		 */
		public int getReadBytes(int id) {
			if (id < BYTE_1_PROPERTY) {
				return 1;
			} else if (id < BYTE_2_PROPERTY) {
				return 2;
			} else if (id < BYTE_4_PROPERTY) {
				return 4;
			}else {
				return -1;
			}
		}
	}

	/**
	 * Callbacks the parser makes synchronously on the thread calling addChunkData or
	 * generateDxXml.
	 */
	public interface IDxXmlParserListener {
		public void onStartParseElement(BdDxXmlElement ele, int index, int limit);

		public void onEndParseElement(BdDxXmlElement ele, int index, int limit);

		/**
		 * type is one of the ERROR_TYPE values.
		 */
		public void onParseCompleted(BdDXXmlParser parser, int type);

		public void onDxXmlCompleted(byte[] data);

		/**
		 * Returning true means the listener handled data itself and the built-in parse is skipped;
		 * index is where unparsed bytes start.
		 */
		public boolean onUnCompressCompleted(byte[] data, int index, byte type);

		/**
		 * Returning true leaves a text element's content null.
		 */
		public boolean isJumpContent(BdDxXmlElement ele);
	}

	/**
	 * Types carried in index entries; they decide whether a file is inflated and parsed or passed
	 * on raw.
	 */
	public final static byte FILE_TYPE_DEFAULT = 0;
	public final static byte FILE_TYPE_PAGE = 1;
	public final static byte FILE_TYPE_JPEG = 2;
	public final static byte FILE_TYPE_PNG = 3;

}
