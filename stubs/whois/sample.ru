% By submitting a query to RIPN's Whois Service
% you agree to abide by the following terms of use:

domain:        SAMPLE.RU
nserver:       ns1.sample-dns.ru.
nserver:       ns2.sample-dns.ru.
state:         REGISTERED, DELEGATED, VERIFIED
org:           Sample Company Ltd.
registrar:     SAMPLE-RU
created:       2005-07-12T20:00:00Z
paid-till:     2018-07-12T21:00:00Z
free-date:     2018-08-13
source:        TCI
