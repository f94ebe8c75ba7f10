package com.alvator.http

/** Mixed into handlers that name HTTP status codes. */
trait ResponseCodes
