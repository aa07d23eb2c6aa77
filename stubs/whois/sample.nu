# Result of search for registered domain names under
# the .nu top level domain.
#
state:            active
domain:           sample.nu
holder:           sample0001-00001
created:          2008-04-02
modified:         2017-03-30
expires:          2018-04-02
nserver:          ns1.sample-dns.example
nserver:          ns2.sample-dns.example
dnssec:           unsigned delegation
status:           ok
registrar:        Sample Registrar AB
