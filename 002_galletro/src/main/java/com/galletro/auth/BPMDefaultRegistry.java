/*
 * Supplies OEDomainRegistry with a fixed encoded registry and its password through the
 * getEncodedRegistry and getRegistryPassword overrides. The encoded text is a literal built by
 * concatenation in o(). The password is the fully qualified class name of OEDefaultRegistry as
 * characters.
 */
package com.galletro.auth;

public class BPMDefaultRegistry extends OEDomainRegistry {

    protected String o() {
        return "zs7OzgAAAAIAAAABAAAAAwADYnBtAAABPYR7V7as7QAFc3IAM2NvbS5zdW4uY3J5cHRvLnBy" +
                    "b3ZpZGVyLlNlYWxlZE9iamVjdEZvcktleVByb3RlY3Rvcs1XylnnMLtTAgAAeHIAGWphdmF4LmNy" +
                    "eXB0by5TZWFsZWRPYmplY3Q+Nj2mw7dUcAIABFsADWVuY29kZWRQYXJhbXN0AAJbQlsAEGVuY3J5" +
                    "cHRlZENvbnRlbnRxAH4AAkwACXBhcmFtc0FsZ3QAEkxqYXZhL2xhbmcvU3RyaW5nO0wAB3NlYWxB" +
                    "bGdxAH4AA3hwdXIAAltCrPMX+AYIVOACAAB4cAAAAA8wDQQIek6l3w7mOeoCARR1cQB+AAUAAACI" +
                    "dhKj5QvG65r5I1pBPcUgmx2d1Jdi83lFeLGD+tIzW3AiQn4YCgtb0DexE7y788yke94Jauxj17QL" +
                    "EX8S2mACou+VP0RivgrDj7Z6tf+ZSbJ/zS2MykgNJoRs6PJ2NsX/Cob1Ll4eYJJKCMBHaFA56jMy" +
                    "ZHZtgTfYVhItoXU5mcSaPkXK0Rj4DXQAFlBCRVdpdGhNRDVBbmRUcmlwbGVERVN0ABZQQkVXaXRo" +
                    "TUQ1QW5kVHJpcGxlREVTSbEDb//W0hl4SDO8+5+gZwXN/2Q=";
    }

    /**
     * A new OEDefaultRegistry is constructed on every call only to read its class name, so its
     * constructor runs each time.
     */
    protected char[] oo() {
        // password derived from the default registry class name
        return new OEDefaultRegistry().getClass().getName().toCharArray();
    }

    @Override
    protected String getEncodedRegistry() {
        return o();
    }

    @Override
    protected char[] getRegistryPassword() {
        return oo();
    }

}
