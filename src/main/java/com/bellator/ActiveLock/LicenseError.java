package com.bellator.ActiveLock;

/**
 * Why a licence check gave no answer.
 */
enum LicenseError
{
	/** No licensing service could be bound or asked. */
	NO_SERVICE,
	/** The store does not manage this package. */
	NOT_MARKET_MANAGED,
	/** The service answered with an error code. */
	SERVER_ERROR,
	/** An allow answer whose signature, nonce or package did not check out. */
	BAD_RESPONSE
}
