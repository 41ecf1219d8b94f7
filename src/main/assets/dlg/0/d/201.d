Window id=201 x=300 y=150 w=200 h=80 {
  PanelNode id=1 x=0 y=0 w=200 h=80 {
    TextDlgItem id=1 x=10 y=10 w=180 h=24
    TextDlgItem id=2 x=10 y=44 w=180 h=24 color=#FFD700
  }
}
