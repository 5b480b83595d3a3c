/* Stand-in for the FMOD Ex sound library, libfmodex.so: empty, so that System.loadLibrary("fmodex") succeeds. */
