package com.galletro.common.tlvstreams;

/**
 * Shared constants for the item header layout and the data type codes. The data type values sit in
 * the high 16 bits of the tag/type word.
 */
public interface TLVBufferItemType
{

/**
 * The tag takes the low 16 bits, so tags range from 0 to 65535.
 */
static final int TLVItemM_ItemTag       = 0x0000FFFF;
static final int TLVItemM_ItemDType     = 0xFFFF0000;
static final int TLVItemV_ItemTag       = 0x00000000;
static final int TLVItemV_ItemDType     = 0x00000010;
static final int TLVItem_MinItemLength  = 8;
/**
 * The header size is 8 bytes: a 4-byte tag/type word followed by a 4-byte length.
 */
static final int TLVItem_HeaderSize     = TLVItem_MinItemLength;
static final int TLVItem_TagSize        = 4;                    // bytes
static final int TLVItem_DTypeSize      = 4;                    // bytes
static final int TLVItem_LengthSize     = 4;                    // bytes

static final int TLVItem_DTypeByteSize      = 1;
static final int TLVItem_DTypeShortSize     = 2;
static final int TLVItem_DTypeIntSize       = 4;
static final int TLVItem_DTypeLongSize      = 4;
static final int TLVItem_DTypeLong64Size    = 8;


//--------------------------------------------------------------------------
//      Buffering Item Types
//--------------------------------------------------------------------------
static final int TLVItemT_Anonymous             = 0x00000000;   // end-of-buffer or untyped item

/**
 * Equal to TLVItemT_Anonymous, so a zero type can mean either an untyped item or the end of the
 * buffer.
 */
static final int TLVItemDType_Null              = 0x00000000;   // end-of-buffer or untyped item
static final int TLVItemDType_Any               = 0xFFFF0000;   // Masq for querying for generic item data types (ignore)

static final int TLVItemDType_Byte              = 0x00100000;   // 8-bit  data value
static final int TLVItemDType_Boolean           = 0x00200000;   // 8-bit  data value
static final int TLVItemDType_Short             = 0x00300000;   // 16-bit data value
static final int TLVItemDType_Long              = 0x00E00000;   // 32-bit data value
static final int TLVItemDType_ULong             = 0x00500000;   // 32-bit data value
static final int TLVItemDType_Int               = 0x00700000;   // 32-bit data value
static final int TLVItemDType_ULong64           = 0x00900000;   // 64-bit data value
static final int TLVItemDType_Long64            = 0x00D00000;   // 64-bit data value

static final int TLVItemDType_CString           = 0x00A00000;   // 8-bit data-items
static final int TLVItemDType_UTF8String        = 0x00800000;   // 8-bit data-items
static final int TLVItemDType_UTF16String       = 0x00400000;   // 16-bit data-items, little endian
static final int TLVItemDType_UTF32String       = 0x00600000;   // 32-bit data-items, little endian
/**
 * This is the only type with bits set above 0x00FF0000.
 */
static final int TLVItemDType_ByteArray         = 0x10100000;   // Byte Item
static final int TLVItemDType_Opaque            = 0x00B00000;   // Opaque byte array
static final int TLVItemDType_TLVBuffer         = 0x00C00000;   // Byte array is a Buffer

}
