/* Part of the stand-in server (stubs/server) that replaces the app's backend here: one path's
 * handler. */
package server;

/**
 * Answers one route. Registered in a route table by a {@link Routes} area, plain (signed and
 * signed-in), wrapped in {@link StandInServer#open} (signed, no session needed) or in
 * {@link StandInServer#raw} (no protocol at all: plain bytes, e.g. uploads and downloads).
 */
public interface Handler {
    Answer handle(Call call) throws Exception;
}
