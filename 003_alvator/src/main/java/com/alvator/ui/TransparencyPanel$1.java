package com.alvator.ui;

/* synthetic class */ class TransparencyPanel$1
{
}
