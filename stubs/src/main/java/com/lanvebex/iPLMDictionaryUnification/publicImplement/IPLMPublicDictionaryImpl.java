// Stand-in for the host platform's IPLMPublicDictionaryImpl: the public dictionary implementation; the project only creates it.
package com.lanvebex.iPLMDictionaryUnification.publicImplement;

public class IPLMPublicDictionaryImpl {
}
