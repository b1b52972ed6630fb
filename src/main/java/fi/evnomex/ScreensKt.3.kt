package fi.evnomex
