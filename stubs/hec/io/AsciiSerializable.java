package hec.io;

/** Stand-in for the library's marker for objects written to and read from plain text. */
public interface AsciiSerializable
{
}
